package max;

import android.os.Handler;
import android.os.Looper;

/**
 * Groups clock reads and handler creation behind one interface. FACTORY holds a shared
 * SystemTimeSource.
 */
public interface Scheduler {
    public static final SystemTimeSource FACTORY = new SystemTimeSource();

    long elapsedMillis();

    void cancel();

    MessageHandle createHandler(Looper looper, Handler.Callback callback);

    long nowMillis();
}
