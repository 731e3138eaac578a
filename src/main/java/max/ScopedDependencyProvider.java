/*
 * Resolves a ScopedDependency from Koin when invoked, from the component's own scope if it is a
 * KoinScopeComponent and from the root scope otherwise. Unlike the sibling providers, it forwards
 * a parameters function to get, so the definition receives its arguments at resolution time.
 */
package max;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

public final class ScopedDependencyProvider extends Lambda implements Function0 {
    public final KoinComponent component;
    public final Function0 parameters;

    public ScopedDependencyProvider(KoinComponent component, Function0 parameters) {
        super(0);
        this.component = component;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        KoinComponent owner = this.component;
        Function0 function0 = this.parameters;
        if (owner instanceof KoinScopeComponent) {
            return ((KoinScopeComponent) owner).getScope().get(Reflection.getOrCreateKotlinClass(ScopedDependency.class), null, function0);
        }
        return owner.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(ScopedDependency.class), null, function0);
    }
}
