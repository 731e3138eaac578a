package com.zipow.annotate.popup.menubar;

/** Stand-in for the Zoom SDK's annotation menu bar: it keeps the function its popup selected, and where. */
public class CommonTextMenuBar {
    public int selectedFunc = -1;
    public int selectedPosition = -1;

    /** The bar's handler for its popup's selection. */
    public static void a(CommonTextMenuBar bar, int func, int position) {
        bar.selectedFunc = func;
        bar.selectedPosition = position;
    }
}
