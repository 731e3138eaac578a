/*
 * Acts as a no-argument Kotlin function that, each time it is invoked, gets the scope from the
 * owner's scope source and returns its resolve result.
 */
package max;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LazyScopeFunction
extends Lambda
implements Function0 {
    public final ScopeHost owner;

    public LazyScopeFunction(ScopeHost owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return owner.scopeSource.getScope().resolve();
    }
}
