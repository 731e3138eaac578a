/*
 * Resolves the SessionStore on each invoke, from the component's scope if it is a
 * KoinScopeComponent and otherwise from the root scope, and forwards a stored function as Koin's
 * parameter source.
 */
package max;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

public final class SessionStoreProvider extends Lambda implements Function0 {

    @Override
    public final Object invoke() {
        KoinComponent component = this.component;
        // The third argument hands factory to Koin as the parameters definition for SessionStore.
        return (component instanceof KoinScopeComponent ? ((KoinScopeComponent) component).getScope() : component.getKoin().getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(SessionStore.class), null, this.factory);
    }

    public final Function0 factory;

    public final KoinComponent component;

    public SessionStoreProvider(KoinComponent koinAware, Function0 lazyFunction) {
        super(0);
        this.component = koinAware;
        this.factory = lazyFunction;
    }
}
