package max;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Log helpers: a message followed by a value, and the device's log written to a file. */
public final class LogHelper {
    public static void logWithValue(String message, long value, Logger logger, int level) {
        logger.log(message + value, level);
    }

    /** Two paragraphs of a message, a blank line between them. */
    public static String join(String first, String second) {
        return first + "\n\n" + second;
    }

    public static String concat(String... parts) {
        return String.join("", parts);
    }

    public static void logJoined(String message, String value, Logger logger, int level) {
        logger.log(message + value, level);
    }

    /** The analytics name of a conversation type (1: one to one, 2: group). */
    public static String conversationTypeName(int type) {
        return type == 2 ? "Group" : type == 1 ? "One to one" : "Mixed";
    }

    /** Writes the device's log (logcat's dump of it) to the file; IOException when logcat can't be run. */
    public static void writeDeviceLog(File file) throws IOException {
        Process process = new ProcessBuilder("logcat", "-d", "-v", "threadtime").redirectErrorStream(true).start();
        try (InputStream in = process.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
        }
    }
}
