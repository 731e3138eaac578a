/*
 * Wraps the sync as the two-argument function a coroutine builder runs, holding the manager it was
 * built with.
 */
package max;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** The coroutine body of the sync after a login: runs SyncManager.sync. */
public final class SyncJob implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final SyncManager manager;

    public SyncJob(SyncManager manager, Continuation<?> completion) {
        this.manager = manager;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // sync is called without suspending, so invoke finishes its work before it returns and
        // always yields Unit.
        manager.sync();
        return Unit.INSTANCE;
    }
}
