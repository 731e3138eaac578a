package max;

/**
 * Adapts a one-argument callback; the callback's result is ignored and Unit is always returned.
 */
public final class ActionHandler extends FunctionBase implements Callback1 {
    public final Callback1<Action, Unit> callback;

    public ActionHandler(Callback1<? super Action, Unit> callback1) {
        super(1);
        this.callback = (Callback1<Action, Unit>) callback1;
    }

    @Override
    public final Object invoke(Object obj) {
        Action action = (Action) obj;
        this.callback.invoke(action);
        return Unit.INSTANCE;
    }
}
