/*
 * Implements Map by forwarding every operation to the delegate map of a HeaderMap.View, and each
 * method casts this to that type. A subclass must therefore be a HeaderMap.View, or any call fails
 * with a ClassCastException. Keys and values are cast unchecked between the generic K and V and
 * the delegate's own types, and putAll casts its argument to a map of String keys to List of
 * String values.
 */
package max;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class DelegatingMap<K, V> extends DelegatingObject implements Map<K, V> {
    @Override
    public final void clear() {
        ((HeaderMap.View) this).delegate.clear();
    }

    @Override
    public boolean containsKey(Object object) {
        return ((HeaderMap.View) this).delegate.containsKey(object);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return (Set) (((HeaderMap.View) this).delegate.entrySet());
    }

    @Override
    public V get(Object object) {
        return (V) (((HeaderMap.View) this).delegate.get(object));
    }

    @Override
    public boolean isEmpty() {
        return ((HeaderMap.View) this).delegate.isEmpty();
    }

    @Override
    public Set<K> keySet() {
        return (Set) (((HeaderMap.View) this).delegate.keySet());
    }

    @Override
    public final V put(K key, V value) {
        // Goes through a raw Map so that K and V reach the delegate's typed put without a
        // compile-time check, and returns the previous value for the key, or null.
        return (V) ((Map) ((HeaderMap.View) this).delegate).put(key, value);
    }

    @Override
    public final void putAll(Map<? extends K, ? extends V> map) {
        ((HeaderMap.View) this).delegate.putAll((Map<? extends String, ? extends List<String>>) map);
    }

    @Override
    public final V remove(Object object) {
        return (V) (((HeaderMap.View) this).delegate.remove(object));
    }

    @Override
    public int size() {
        return ((HeaderMap.View) this).delegate.size();
    }

    @Override
    public final Collection<V> values() {
        return (Collection) (((HeaderMap.View) this).delegate.values());
    }
}
