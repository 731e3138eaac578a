/*
 * Abstract holder whose index is fixed once at construction.
 */
package max;

public abstract class IndexHolder extends  BaseHolder {
    public final int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }
}
