package max;

/**
 * Resolves VoicemailStore from the component's scope when it is a ScopeOwner, else the root scope.
 */
public final class VoicemailStoreProvider extends FunctionBase implements LazyFunction {

    @Override
    public final Object invoke() {
        KoinAware component = this.component;
        return (component instanceof ScopeOwner ? ((ScopeOwner) component).getScope() : component.getKoin().registry.rootScope).get(ReflectionHelper.classOf(VoicemailStore.class), null, null);
    }

    public final KoinAware component;

    public VoicemailStoreProvider(KoinAware koinAware) {
        super(0);
        this.component = koinAware;
    }
}
