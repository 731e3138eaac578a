/*
 * Joins a primary store and a secondary store behind the la3 interface. Size changes and clearing
 * go to both stores. Writes go only to the primary, with the key's s field and the value's b field
 * converted by qf1.toImmutableMap. Reads try the primary first and fall back to the secondary.
 */
package max;

public final class TwoLevelCache implements la3 {
    public final m75 primary;
    public final lv5 secondary;

    public TwoLevelCache(m75 primary, lv5 secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void a(int size) {
        primary.a(size);
        secondary.a(size);
    }

    @Override
    public final void clear() {
        primary.b();
        secondary.b();
    }

    @Override
    public final void d(la3.a key, la3.b value) {
        primary.d(
            new la3.a(key.r, qf1.toImmutableMap(key.s)),
            value.a,
            qf1.toImmutableMap(value.b)
        );
    }

    @Override
    public final la3.b c(la3.a key) {
        // A null from the primary counts as a miss. The secondary's result, which may itself be
        // null, is returned as it is and is never written back to the primary.
        la3.b primaryRet = primary.c(key);
        if (primaryRet != null) {
            return primaryRet;
        } else {
            return secondary.c(key);
        }
    }
}
