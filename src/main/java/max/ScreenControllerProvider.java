package max;

/**
 * Lazily resolves ScreenController, from the component's own scope if it has one, otherwise from
 * the root scope.
 */
public final class ScreenControllerProvider extends FunctionBase implements LazyFunction {
    public final KoinAware component;

    public ScreenControllerProvider(KoinAware component) {
        super(0);
        this.component = component;
    }

    @Override
    public final Object invoke() {
        KoinAware owner = this.component;
        if (owner instanceof ScopeOwner) {
            return ((ScopeOwner) owner).getScope().get(ReflectionHelper.getKotlinClass(ScreenController.class), null, null);
        }
        return owner.getKoin().scopeRegistry.rootScope.get(ReflectionHelper.getKotlinClass(ScreenController.class), null, null);
    }
}
