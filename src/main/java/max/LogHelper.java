package max;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;

/** Logs a message followed by a value. */
public final class LogHelper {
    public static void logWithValue(String message, long value, Logger logger, int level) {
        logger.log(message + value, level);
    }

    /** Writes the device's log (logcat's dump of it) to the file; IOException when logcat can't be run. */
    public static void writeDeviceLog(File file) throws IOException {
        Process process = new ProcessBuilder("logcat", "-d", "-v", "threadtime")
                .redirectErrorStream(true).redirectOutput(file).start();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while writing the device log");
        }
    }
}
