package us.zoom.proguard;

/** Stand-in for the Zoom SDK's popup menu item: the function it selects and its label. */
public class b3 {
    public final int func;
    public final String label;

    public b3(int func, String label) {
        this.func = func;
        this.label = label;
    }
}
