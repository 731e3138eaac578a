/*
 * Wraps a KoinComponent as a no-argument Kotlin function: each invoke looks up InjectedDependency
 * from Koin again.
 */
package max;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.scope.Scope;

public final class ResolveKoinService
    extends Lambda
    implements Function0 {
    public final KoinComponent koinComponent;
    public ResolveKoinService(KoinComponent koinComponent) {
        // An arity of 0 matches Function0.
        super(0);
        this.koinComponent = koinComponent;
    }

    /**
     * Resolves InjectedDependency from the component's own scope when it is a KoinScopeComponent,
     * otherwise from the root scope.
     */
    @Override
    public final Object invoke() {
        KoinComponent component = this.koinComponent;
        Scope scope = (component instanceof KoinScopeComponent
            ? ((KoinScopeComponent) component)
            .getScope()
            : component.getKoin().getScopeRegistry().getRootScope());
        // The null qualifier and null parameters select the default definition. Koin's get throws
        // if no definition is registered in the chosen scope.
        return scope.get(
            Reflection.getOrCreateKotlinClass(
                InjectedDependency.class
            ),
            null,
            null
        );
    }
}
