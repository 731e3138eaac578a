/*
 * Queues Intents onto a Handler's looper. sendIntent wraps each one in a message, and
 * handleMessage unwraps it and passes it to handleIntent. By default handleIntent hands it to
 * onHandleIntent, whose default only logs it.
 */
package max;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public abstract class IntentHandler extends Handler {
    public static final Logger logger = new Logger(IntentHandler.class);

    public final void sendIntent(Intent intent) {
        Message message = obtainMessage();
        message.obj = intent;
        message.what = 0;
        // sendMessage returns false when the message cannot be queued, for example because the
        // looper is quitting; the intent is then dropped after logging.
        if (!sendMessage(message)) {
            logger.log("Unable to send message to handler thread", 6);
        }
    }

    /** Subclasses override this, or onHandleIntent, which it hands the intent to. */
    public void handleIntent(Intent intent) {
        onHandleIntent(intent);
    }

    public void onHandleIntent(Intent intent) {
        logger.log("No handler for " + intent, 5);
    }

    @Override
    public final void handleMessage(Message message) {
        Object obj = message.obj;
        // Messages that carry no Intent are logged and ignored.
        if (obj instanceof Intent) {
            handleIntent((Intent) obj);
            return;
        }
        logger.log("Unexpected message: " + message, 6);
    }

    public IntentHandler(Looper looper) {
        super(looper);
    }

    /** Runs on a looper thread of its own, named after the app's package. */
    public IntentHandler(Context context) {
        this(startLooper(context.getPackageName()));
    }

    private static Looper startLooper(String name) {
        HandlerThread thread = new HandlerThread(name + " intents");
        // The thread must be started before getLooper, which waits until the looper is ready.
        thread.start();
        return thread.getLooper();
    }
}
