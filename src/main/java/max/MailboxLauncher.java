/*
 * Builds an explicit intent for the main screen and copies in the launch's extras and data. An
 * optional router may replace that intent, and the result is logged and started from the given
 * activity.
 */
package max;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.cysadex.main.frontend.MainActivity;

/** Opens the logged-in app's main screen, with the extras and data the launch carried. */
public class MailboxLauncher {
    public static final Logger LOG = new Logger(MailboxLauncher.class);

    public void launch(Activity activity, LaunchRouter router, Bundle extras, Uri data) {
        Intent intent = new Intent(activity, MainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.setData(data);
        // The router's returned intent is started instead of the built one, so it can pick another
        // screen; with no router the main screen opens.
        if (router != null) {
            intent = router.route(intent);
        }
        LOG.log("Launch mailbox: " + intent, Log.INFO);
        activity.startActivity(intent);
    }
}
