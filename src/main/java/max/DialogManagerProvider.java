package max;

/**
 * Lazily resolves DialogManager, from the component's own scope if it has one, otherwise from the
 * root scope.
 */
public final class DialogManagerProvider extends FunctionBase implements LazyFunction {
    public final KoinAware component;

    public DialogManagerProvider(KoinAware component) {
        super(0);
        this.component = component;
    }

    @Override
    public final Object invoke() {
        KoinAware owner = this.component;
        if (owner instanceof ScopeOwner) {
            return ((ScopeOwner) owner).getScope().get(ReflectionHelper.getKotlinClass(DialogManager.class), null, null);
        }
        return owner.getKoin().scopeRegistry.rootScope.get(ReflectionHelper.getKotlinClass(DialogManager.class), null, null);
    }
}
