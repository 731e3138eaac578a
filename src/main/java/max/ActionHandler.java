/*
 * Wraps a one-argument callback as a Kotlin one-argument lambda. invoke casts its argument to
 * Action, passes it on, and returns Unit whatever the callback returns.
 */
package max;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ActionHandler extends Lambda implements Function1 {
    public final Function1<Action, Unit> callback;

    public ActionHandler(Function1<? super Action, Unit> callback1) {
        super(1);
        this.callback = (Function1<Action, Unit>) callback1;
    }

    @Override
    public final Object invoke(Object obj) {
        Action action = (Action) obj;
        this.callback.invoke(action);
        return Unit.INSTANCE;
    }
}
