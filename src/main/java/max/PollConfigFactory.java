package max;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

/**
 * Fetches PollConfig from the owner's scope when it is a KoinScopeComponent, else from the root scope.
 */
public final class PollConfigFactory extends Lambda implements Function0 {
    public final KoinComponent component;

    public PollConfigFactory(KoinComponent koinAware) {
        super(0);
        component = koinAware;
    }

    @Override
    public final Object invoke() {
        KoinComponent owner = component;
        return (owner instanceof KoinScopeComponent ? ((KoinScopeComponent) owner).getScope() : owner.getKoin().getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(PollConfig.class), null, null);
    }
}
