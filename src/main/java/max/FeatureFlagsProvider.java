/*
 * Fetches FeatureFlags from Koin each time invoke is called; the provider itself holds only the
 * component used to reach a scope.
 */
package max;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

/**
 * Resolves FeatureFlags from the component's scope when it is a KoinScopeComponent, else the root scope.
 */
public final class FeatureFlagsProvider extends Lambda implements Function0 {

    @Override
    public final Object invoke() {
        KoinComponent component = this.component;
        // No qualifier and no parameters select the default FeatureFlags definition.
        return (component instanceof KoinScopeComponent ? ((KoinScopeComponent) component).getScope() : component.getKoin().getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(FeatureFlags.class), null, null);
    }

    public final KoinComponent component;

    public FeatureFlagsProvider(KoinComponent koinAware) {
        // Zero-argument arity, as Function0 requires.
        super(0);
        this.component = koinAware;
    }
}
