package max;

/**
 * Resolves RingtonePlayer from the component's scope when it is a ScopeOwner, else the root scope.
 */
public final class RingtonePlayerProvider extends FunctionBase implements LazyFunction {

    @Override
    public final Object invoke() {
        KoinAware component = this.component;
        return (component instanceof ScopeOwner ? ((ScopeOwner) component).getScope() : component.getKoin().registry.rootScope).get(ReflectionHelper.classOf(RingtonePlayer.class), null, null);
    }

    public final KoinAware component;

    public RingtonePlayerProvider(KoinAware koinAware) {
        super(0);
        this.component = koinAware;
    }
}
