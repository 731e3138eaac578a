package max;

public final class ResolveKoinService
    extends FunctionBase
    implements LazyFunction {
    public final KoinAware koinComponent;
    public ResolveKoinService(KoinAware koinComponent) {
        super(0);
        this.koinComponent = koinComponent;
    }

    /**
     * Resolves InjectedDependency from the component's own scope when it is a ScopeOwner,
     * otherwise from the root scope.
     */
    @Override
    public final Object invoke() {
        KoinAware component = this.koinComponent;
        Scope scope = (component instanceof ScopeOwner
            ? ((ScopeOwner) component)
            .getScope()
            : component.getKoin().scopeRegistry.rootScope);
        return scope.get(
            ClassRefs.of(
                InjectedDependency.class
            ),
            null,
            null
        );
    }
}
