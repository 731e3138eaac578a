/*
 * Shared empty multimap backed by the empty read-only map with size zero.
 */
package max;

public final class EmptyImmutableMultimap extends ListMultiMap<Object, Object> {
    public static final EmptyImmutableMultimap INSTANCE = new EmptyImmutableMultimap();

    public EmptyImmutableMultimap() {
        super(ArrayReadOnlyMap.EMPTY, 0);
    }
}
