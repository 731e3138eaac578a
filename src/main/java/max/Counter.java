/*
 * Keeps a running sum that add increases, starting at 0, alongside a factor that starts at 1.
 */
package max;

public final class Counter {
    public int factor;
    public int sum;

    public final void add(int n) {
        this.sum += n;
    }

    public Counter() {
        this.sum = 0;
        this.factor = 1;
    }
}
