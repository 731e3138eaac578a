/*
 * Wraps a Traversable so that iteration yields source elements only while the predicate holds. It
 * looks one element ahead and stops for good at the first rejected element. Each iterator call
 * opens a fresh source iterator.
 */
package max;

import java.util.Iterator;
import kotlin.jvm.functions.Function1;
import java.util.NoSuchElementException;

public final class FilteredIterable<T> implements Traversable<T> {

    @Override
    public final Iterator<T> iterator() {
        return new Iterator<T>() {

            public T nextValue;

            // Iteration ends at the first element that does not match the predicate.
            public final void advance() {
                if (this.sourceIterator.hasNext()) {
                    T next = this.sourceIterator.next();
                    // Example: a source of 2, 4, 5, 6 with an even test yields 2 and 4; 5 ends
                    // iteration and 6 is never read.
                    if (FilteredIterable.this.predicate.invoke(next).booleanValue()) {
                        this.state = 1;
                        this.nextValue = next;
                        return;
                    }
                }
                this.state = 0;
            }

            @Override
            public final boolean hasNext() {
                // State -1 means no look-ahead yet, 1 means a value is waiting, and 0 means
                // finished; 0 is never left, so later calls keep returning false.
                if (this.state == -1) {
                    advance();
                }
                if (this.state == 1) {
                    return true;
                }
                return false;
            }

            @Override
            public final T next() {
                if (this.state == -1) {
                    advance();
                }
                if (this.state != 0) {
                    T value = this.nextValue;
                    // Clearing the slot drops the reference, and resetting to -1 makes the next
                    // call look ahead again.
                    this.nextValue = null;
                    this.state = -1;
                    return value;
                }
                // Calling next after the end throws, as the Iterator contract requires.
                throw new NoSuchElementException();
            }

            @Override
            public final void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }

            public final Iterator<T> sourceIterator;

            public int state;
            {
                sourceIterator = FilteredIterable.this.source.iterator();
                state = -1;
            }
        };
    }

    public final Traversable<T> source;

    public final Function1<T, Boolean> predicate;

    public FilteredIterable(Traversable<? extends T> traversable, Function1<? super T, Boolean> callback) {
        this.source = (Traversable<T>) traversable;
        this.predicate = (Function1<T, Boolean>) callback;
    }
}
