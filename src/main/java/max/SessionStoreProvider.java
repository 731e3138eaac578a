package max;

/**
 * Same lookup as the other providers, except factory is passed to get as the third argument
 * instead of null.
 */
public final class SessionStoreProvider extends FunctionBase implements LazyFunction {

    @Override
    public final Object invoke() {
        KoinAware component = this.component;
        return (component instanceof ScopeOwner ? ((ScopeOwner) component).getScope() : component.getKoin().registry.rootScope).get(ReflectionHelper.classOf(SessionStore.class), null, this.factory);
    }

    public final LazyFunction factory;

    public final KoinAware component;

    public SessionStoreProvider(KoinAware koinAware, LazyFunction lazyFunction) {
        super(0);
        this.component = koinAware;
        this.factory = lazyFunction;
    }
}
