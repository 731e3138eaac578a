package max;

/**
 * Fetches PollConfig from the owner's scope when it is a ScopeOwner, else from the root scope.
 */
public final class PollConfigFactory extends FunctionBase implements LazyFunction {
    public final KoinAware component;

    public PollConfigFactory(KoinAware koinAware) {
        super(0);
        component = koinAware;
    }

    @Override
    public final Object invoke() {
        KoinAware owner = component;
        return (owner instanceof ScopeOwner ? ((ScopeOwner) owner).getScope() : owner.getKoin().registry.rootScope).get(ReflectionHelper.classOf(PollConfig.class), null, null);
    }
}
