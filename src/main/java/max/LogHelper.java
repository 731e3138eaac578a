package max;

/** Logs a message followed by a value. */
public final class LogHelper {
    public static void logWithValue(String message, long value, Logger logger, int level) {
        logger.log(message + value, level);
    }
}
