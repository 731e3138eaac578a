package max;

import java.util.Iterator;

/**
 * Lets a Traversable be used in for-each loops by delegating to its iterator.
 */
public final class IterableAdapter implements Iterable<Object>, MappedMarker {
    public final Traversable source;

    public IterableAdapter(Traversable traversable) {
        this.source = traversable;
    }

    @Override // java.lang.Iterable
    public final Iterator<Object> iterator() {
        return this.source.iterator();
    }
}
