package max;

public final class LazyScopeFunction
extends FunctionBase
implements LazyFunction {
    public final ScopeHost owner;

    public LazyScopeFunction(ScopeHost owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Resolves through the owner's scope source when invoked, not when constructed.
        return owner.scopeSource.getScope().resolve();
    }
}
