/*
 * A deprecated holder of two marker interfaces, ScopeHandler and ScopeListener, which add nothing
 * to the base interfaces they extend.
 */
package max;

import java.util.Collections;
import java.util.WeakHashMap;

@Deprecated
public abstract class WeakRefRegistry {
    @Deprecated
    public interface ScopeHandler extends BaseScopeHandler {

    }

    @Deprecated
    public interface ScopeListener extends BaseScopeListener {

    }

    static {
        Collections.newSetFromMap(new WeakHashMap<>());
    }
}
