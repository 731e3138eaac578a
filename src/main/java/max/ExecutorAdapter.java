/*
 * Adapts a Handler or an XMPP connection into an Executor, chosen by kind. Kind 0 posts runnables
 * to the Handler's thread, and any other kind hands them to asyncGoLimited. The delegate must
 * match the kind, or execute throws ClassCastException.
 */
package max;

import android.os.Handler;

import java.util.concurrent.Executor;

import org.jivesoftware.smack.AbstractXMPPConnection;

public final class ExecutorAdapter implements Executor {
    public final int kind;
    public final Object delegate;

    public ExecutorAdapter(Object target, int kind) {
        this.kind = kind;
        this.delegate = target;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                ((Handler) this.delegate).post(runnable);
                return;
            default:
                ((AbstractXMPPConnection) this.delegate).asyncGoLimited(runnable);
                return;
        }
    }
}
