/*
 * Two-argument function that ignores both arguments and returns the captured context cast to
 * Application, throwing ClassCastException for any other context.
 */
package max;

import android.app.Application;
import android.content.Context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ContextToApplication extends Lambda implements Function2 {
    public final Context context;

    @Override
    public final Object invoke(Object scope, Object parameters) {
        return (Application) this.context;
    }

    public ContextToApplication(Context context) {
        super(2);
        this.context = context;
    }
}
