package max;

/**
 * Lazily resolves ScopeHolder, from the component's own scope if it has one, otherwise from the
 * root scope.
 */
public final class ScopeProvider extends FunctionBase implements LazyFunction {
    public final KoinAware component;

    public ScopeProvider(KoinAware component) {
        super(0);
        this.component = component;
    }

    @Override
    public final Object invoke() {
        KoinAware owner = this.component;
        if (owner instanceof ScopeOwner) {
            return ((ScopeOwner) owner).getScope().get(ReflectionHelper.getKotlinClass(ScopeHolder.class), null, null);
        }
        return owner.getKoin().scopeRegistry.rootScope.get(ReflectionHelper.getKotlinClass(ScopeHolder.class), null, null);
    }
}
