/*
 * Delays the LineManager lookup until invoke; the choice between the component's own scope and the
 * root scope is made anew on every call.
 */
package max;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

/**
 * Resolves LineManager from the component's scope when it is a KoinScopeComponent, else the root scope.
 */
public final class LineManagerProvider extends Lambda implements Function0 {

    @Override
    public final Object invoke() {
        // The class key comes from Reflection because Koin's get takes a Kotlin class, not a Java
        // one.
        return (component instanceof KoinScopeComponent ? ((KoinScopeComponent) component).getScope() : component.getKoin().getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(LineManager.class), null, null);
    }

    public final KoinComponent component;

    public LineManagerProvider(KoinComponent component) {
        super(0);
        this.component = component;
    }
}
