package max;

/**
 * Resolves CallController from the component's scope when it is a ScopeOwner, else the root scope.
 */
public final class CallControllerProvider extends FunctionBase implements LazyFunction {

    @Override
    public final Object invoke() {
        KoinAware component = this.component;
        return (component instanceof ScopeOwner ? ((ScopeOwner) component).getScope() : component.getKoin().registry.rootScope).get(ReflectionHelper.classOf(CallController.class), null, null);
    }

    public final KoinAware component;

    public CallControllerProvider(KoinAware koinAware) {
        super(0);
        this.component = koinAware;
    }
}
