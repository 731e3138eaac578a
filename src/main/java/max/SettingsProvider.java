package max;

/**
 * Lazily resolves OrientationSettings, from the component's own scope if it has one, otherwise
 * from the root scope.
 */
public final class SettingsProvider extends FunctionBase implements LazyFunction {
    public final KoinAware component;

    public SettingsProvider(KoinAware component) {
        super(0);
        this.component = component;
    }

    @Override
    public final Object invoke() {
        KoinAware owner = this.component;
        if (owner instanceof ScopeOwner) {
            return ((ScopeOwner) owner).getScope().get(ReflectionHelper.getKotlinClass(OrientationSettings.class), null, null);
        }
        return owner.getKoin().scopeRegistry.rootScope.get(ReflectionHelper.getKotlinClass(OrientationSettings.class), null, null);
    }
}
