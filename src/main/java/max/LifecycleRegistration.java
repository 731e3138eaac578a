/*
 * Holds an owner, a target state and a listener. Each lifecycle event is matched, in order,
 * against the event f derives from the target state, then ON_DESTROY, then the event a derives,
 * and that match decides what happens to the listener.
 */
package max;

import java.util.Objects;

/**
 * Lifecycle observer that adds, removes or drops a listener on its owner as lifecycle events arrive.
 */
public final class LifecycleRegistration implements androidx.lifecycle.d {

    @Override
    public final void onStateChanged(LifecycleSource source, androidx.lifecycle.c.b event) {
        LifecycleListenerOwner lifecycleListenerOwner = this.owner;
        androidx.lifecycle.c.c_2 targetState = this.state;
        LifecycleListener listener = this.observer;
        Objects.requireNonNull(lifecycleListenerOwner);
        // The add check runs first, and ON_DESTROY is tested before the a-derived event, so
        // destruction always goes through removeListener.
        if (event == androidx.lifecycle.c.b.f(targetState)) {
            lifecycleListenerOwner.addListener(listener);
            return;
        }
        if (event == androidx.lifecycle.c.b.ON_DESTROY) {
            lifecycleListenerOwner.removeListener(listener);
        } else if (event == androidx.lifecycle.c.b.a(targetState)) {
            // This path bypasses removeListener: it edits the list itself and then runs onChange.
            lifecycleListenerOwner.listeners.remove(listener);
            lifecycleListenerOwner.onChange.run();
        }
    }

    public final LifecycleListenerOwner owner;

    public final androidx.lifecycle.c.c_2 state;

    public final LifecycleListener observer;

    public LifecycleRegistration(LifecycleListenerOwner owner, androidx.lifecycle.c.c_2 state, LifecycleListener observer) {
        this.owner = owner;
        this.state = state;
        this.observer = observer;
    }
}
