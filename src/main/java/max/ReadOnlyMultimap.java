/*
 * Read-only multimap over a prebuilt map from key to value collection, with a size fixed at
 * construction. Views come from that map, clearing throws, and entries are walked by
 * MultimapEntryIterator.
 */
package max;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class ReadOnlyMultimap<K, V> extends MultimapBase<K, V> implements Serializable {
    public final transient ReadOnlyMap<K, ? extends ReadOnlyCollection<V>> map;
    public final transient int size;

    public static class Builder<K, V> {
        public final CompactMap map = new CompactMap<>();
    }

    public ReadOnlyMultimap(ReadOnlyMap<K, ? extends ReadOnlyCollection<V>> map, int size) {
        this.map = map;
        // The size is taken as given and is not checked against the map's contents.
        this.size = size;
    }

    @Override
    public final boolean containsEntry(Object obj) {
        // A null entry short-circuits to false before the base check runs.
        return obj != null && super.containsEntry(obj);
    }

    @Override
    public final Map asMap() {
        return this.map;
    }

    @Override
    public final Map<K, Collection<V>> createAsMap() {
        // asMap returns the map directly, so this view builder is not expected to run.
        throw new AssertionError("should never be called");
    }

    @Override
    public final Set<K> createKeySet() {
        throw new AssertionError("unreachable");
    }

    @Override
    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Iterator entryIterator() {
        return new MultimapEntryIterator(this);
    }

    public final ReadOnlySet<K> keys() {
        return this.map.keySet();
    }

    @Override
    public final int size() {
        return this.size;
    }
}
