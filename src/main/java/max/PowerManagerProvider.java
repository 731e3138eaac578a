/*
 * Gives the Android PowerManager through Koin when invoked, leaving construction free of any
 * container access.
 */
package max;

import android.os.PowerManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

/**
 * Resolves PowerManager from the component's own scope if it is a KoinScopeComponent, else the root scope.
 */
public final class PowerManagerProvider extends Lambda implements Function0 {

    @Override
    public final Object invoke() {
        // For plain components the PowerManager must be declared in the root scope, or Koin's get
        // throws.
        return (component instanceof KoinScopeComponent ? ((KoinScopeComponent) component).getScope() : component.getKoin().getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(PowerManager.class), null, null);
    }

    public final KoinComponent component;

    public PowerManagerProvider(KoinComponent component) {
        // Arity 0 for the no-argument invoke.
        super(0);
        this.component = component;
    }
}
