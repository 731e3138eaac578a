package max;

import android.content.Intent;
import android.util.Log;

/**
 * The app's logger: writes to the Android log under the class's simple name. Levels are Android's
 * priorities (3 debug, 4 info, 5 warn, 6 error).
 */
public class Logger {
    public final String tag;

    public Logger(Class<?> owner) {
        this.tag = owner.getSimpleName();
    }

    public void log(String message, int level) {
        Log.println(level, tag, message);
    }

    public void log(String message) {
        log(message, Log.INFO);
    }

    public void d(String message) {
        log(message, Log.DEBUG);
    }

    public void debug(String message) {
        log(message, Log.DEBUG);
    }

    public void info(String message) {
        log(message, Log.INFO);
    }

    public void warn(String message) {
        log(message, Log.WARN);
    }

    public void error(String message, Throwable error) {
        log(message + "\n" + Log.getStackTraceString(error), Log.ERROR);
    }

    /** Records what the user did. */
    public void userAction(String message) {
        log("User: " + message, Log.INFO);
    }

    /** Records what the user did, as the screens' user-action log. */
    public void record(String message) {
        userAction(message);
    }

    public void user(String message) {
        userAction(message);
    }

    public void logUserAction(String message) {
        userAction(message);
    }

    public void logIntent(Intent intent) {
        log("Intent: " + intent + (intent.getExtras() != null ? " extras " + intent.getExtras().keySet() : ""), Log.INFO);
    }

    public void logException(String message, Throwable error) {
        error(message, error);
    }
}
