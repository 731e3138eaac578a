package max;

/**
 * A {@link o62} that has a {@link k62} list of values for each key.
 */
public class ListMultiMap<K, V> extends o62<K, V> {
  public ListMultiMap( m62<K, k62<V>> map, int size) {
    super(map, size);
  }

  /** Returns the list of values associated with the specified {@code key}, or an empty list. */
 public final k62<V> getOrEmpty(K key) {
    // A key with no values gets the static ae4.v instead of null.
    k62 list = (k62) u.get(key);
    if (list == null) {
      k62.b emptyHolder = k62.s;
      list = ae4.v;
    }
    return list;
  }

  /** A builder for creating list multimap instances. */
 public static final class Builder<K, V> extends o62.a<K, V> {
  }
}
