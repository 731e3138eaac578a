/*
 * Background thread that writes the buffered startup log to startup.txt inside the error-report
 * directory. An IOException is logged rather than thrown. Call start() so the file work runs off
 * the caller's thread.
 */
package max;

import com.cysadex.global.App;

import java.io.File;
import java.io.IOException;

public final class StartupLogThread extends Thread {

    public final App app;

    @Override
    public final void run() {
        try {
            File errorDir = ErrorReporter.ReportSender.reportDir(app.getApplicationContext());
            StartupLogBuffer.dumpTo(new File(errorDir, "startup.txt"));
        } catch (IOException e) {
            App.LOG.error("Failed to dump startup logs", e);
        }
    }

    public StartupLogThread(App app) {
        super("App Startup Log Thread");
        this.app = app;
    }
}
