/*
 * Resolves the ScopeHolder from Koin when invoked, and serves as a lazy initializer. A component
 * that is a KoinScopeComponent gets it from its own scope, and any other component from the root
 * scope, with no qualifier or parameters.
 */
package max;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

public final class ScopeProvider extends Lambda implements Function0 {
    public final KoinComponent component;

    public ScopeProvider(KoinComponent component) {
        super(0);
        this.component = component;
    }

    @Override
    public final Object invoke() {
        KoinComponent owner = this.component;
        if (owner instanceof KoinScopeComponent) {
            return ((KoinScopeComponent) owner).getScope().get(Reflection.getOrCreateKotlinClass(ScopeHolder.class), null, null);
        }
        return owner.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(ScopeHolder.class), null, null);
    }
}
