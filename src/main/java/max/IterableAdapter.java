/*
 * Adapts a Traversable to a Java Iterable so that it works in for-each loops, and each iterator()
 * call hands out the source's own iterator.
 */
package max;

import java.util.Iterator;
import kotlin.jvm.internal.markers.KMappedMarker;

public final class IterableAdapter implements Iterable<Object>, KMappedMarker {
    public final Traversable source;

    public IterableAdapter(Traversable traversable) {
        this.source = traversable;
    }

    @Override // java.lang.Iterable
    public final Iterator<Object> iterator() {
        return this.source.iterator();
    }
}
