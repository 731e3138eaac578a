package max;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.HandlerWrapper;
import com.google.android.exoplayer2.util.SystemClock;

/**
 * Groups clock reads and handler creation behind one interface. FACTORY holds ExoPlayer's shared
 * SystemClock.
 */
public interface Scheduler {
    public static final SystemClock FACTORY = (SystemClock) Clock.DEFAULT;

    long elapsedMillis();

    void cancel();

    HandlerWrapper createHandler(Looper looper, Handler.Callback callback);

    long nowMillis();
}
