package max;

import android.os.PowerManager;

/**
 * Resolves PowerManager from the component's own scope if it is a ScopeOwner, else the root scope.
 */
public final class PowerManagerProvider extends FunctionBase implements LazyFunction {

    @Override
    public final Object invoke() {
        KoinAware component = this.component;
        return (component instanceof ScopeOwner ? ((ScopeOwner) component).getScope() : component.getKoin().registry.rootScope).get(ReflectionHelper.classOf(PowerManager.class), null, null);
    }

    public final KoinAware component;

    public PowerManagerProvider(KoinAware koinAware) {
        super(0);
        this.component = koinAware;
    }
}
