package max;

/**
 * Resolves ScopedDependency from the owner's scope or the root scope, passing the parameters
 * function to its definition.
 */
public final class ScopedDependencyProvider extends FunctionBase implements LazyFunction {
    public final KoinAware component;
    public final LazyFunction parameters;

    public ScopedDependencyProvider(KoinAware component, LazyFunction parameters) {
        super(0);
        this.component = component;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        KoinAware owner = this.component;
        LazyFunction function0 = this.parameters;
        if (owner instanceof ScopeOwner) {
            return ((ScopeOwner) owner).getScope().get(ReflectionHelper.getKotlinClass(ScopedDependency.class), null, function0);
        }
        return owner.getKoin().scopeRegistry.rootScope.get(ReflectionHelper.getKotlinClass(ScopedDependency.class), null, function0);
    }
}
