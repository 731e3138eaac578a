package max;

/** Logs two parts of a message joined. */
public final class ConcatLogger {
    public static void log(String first, String second, Logger logger, int level) {
        logger.log(first + second, level);
    }
}
