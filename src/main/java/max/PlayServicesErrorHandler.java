/*
 * Handles a message that rechecks Google Play services availability and, when the status is one
 * the user can fix, posts a system error notification. Any other message code is logged and
 * ignored.
 */
package max;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.internal.base.zau;

import java.util.Objects;

@SuppressLint({"HandlerLeak"})
public final class PlayServicesErrorHandler extends zau {
    public final GoogleApiAvailability api;
    public final Context appContext;

    public PlayServicesErrorHandler(GoogleApiAvailability api, Context context) {
        // Uses the calling thread's looper, or the main looper when that thread has none, so
        // construction also works from threads without a looper.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.api = api;
        // Keeps the application context, so the handler holds no shorter-lived context such as an
        // activity.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        boolean resolvable;
        int what = message.what;
        if (what != 1) {
            Log.w("GoogleApiAvailability", "Don't know how to handle this message: " + what);
            return;
        }
        int status = this.api.isGooglePlayServicesAvailable(this.appContext);
        Objects.requireNonNull(this.api);
        // Only missing, update-required, disabled or invalid services count as resolvable; success
        // and every other code post nothing.
        if (status != ConnectionResult.SERVICE_MISSING && status != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                && status != ConnectionResult.SERVICE_DISABLED && status != ConnectionResult.SERVICE_INVALID) {
            resolvable = false;
        } else {
            resolvable = true;
        }
        if (resolvable) {
            GoogleApiAvailability availability = this.api;
            Context context = this.appContext;
            Intent intent = availability.getErrorResolutionIntent(context, status, "n");
            // A resolution intent, when present, is wrapped in an immutable update-current
            // PendingIntent with request code 0; otherwise the notification gets null.
            availability.showErrorNotification(context, new ConnectionResult(status, intent == null ? null : PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)));
        }
    }
}
