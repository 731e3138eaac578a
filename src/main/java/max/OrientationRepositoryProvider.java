package max;

/**
 * Lazily resolves OrientationRepository, from the component's own scope if it has one, otherwise
 * from the root Koin scope.
 */
public final class OrientationRepositoryProvider extends FunctionBase implements LazyFunction {
    public final KoinAware component;

    public OrientationRepositoryProvider(KoinAware component) {
        super(0);
        this.component = component;
    }

    @Override
    public final Object invoke() {
        KoinAware owner = this.component;
        if (owner instanceof ScopeOwner) {
            return ((ScopeOwner) owner).getScope().get(ReflectionHelper.getKotlinClass(OrientationRepository.class), null, null);
        }
        return owner.getKoin().scopeRegistry.rootScope.get(ReflectionHelper.getKotlinClass(OrientationRepository.class), null, null);
    }
}
