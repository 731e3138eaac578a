package max;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cysadex.cp.unyc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class EmailComposer {
    public final Context context;
    public final OrientationRepository analyticsTracker;
    public static final EmailAppResolver APP_RESOLVER = new EmailAppResolver();
    public static final AppLogger LOG = new AppLogger(EmailComposer.class);

    public static final class EmailAppResolver {
        /**
         * Queries SENDTO with a bare mailto: URI to find apps that handle email. Returns a new
         * mutable list, which is empty when none match.
         */
        public final List<ResolveInfo> findEmailApps(PackageManager packageManager) {
            ArrayList<ResolveInfo> emailApps = new ArrayList<>();
            Intent intent = new Intent("android.intent.action.SENDTO");
            intent.setData(Uri.parse("mailto:"));
            emailApps.addAll(packageManager.queryIntentActivities(intent, 0));
            AppLogger log = EmailComposer.LOG;
            emailApps.size();
            Objects.requireNonNull(log);
            return emailApps;
        }
    }

    public EmailComposer(Context context, OrientationRepository analyticsTracker) {
        this.context = context;
        this.analyticsTracker = analyticsTracker;
    }

    public final void composeEmail(String email, ContactAddressType contactAddressType) {
        AppLogger log = LOG;
        LogSanitizer.INSTANCE.redact(email);
        Objects.requireNonNull(log);
        List<ResolveInfo> emailApps = APP_RESOLVER.findEmailApps(this.context.getPackageManager());
        // With no email app, only the failure analytics event and an info dialog happen. No intent
        // is sent.
        if (emailApps.isEmpty()) {
            AnalyticsSink tracker = this.analyticsTracker.tracker;
            KeyValue[] properties = new KeyValue[2];
            properties[0] = new KeyValue<>("Result", "Failure - No application");
            properties[1] = new KeyValue<>("From", contactAddressType.analyticsName);
            tracker.track("User - Email - Open composer", MapBuilder.of(properties));
            InfoDialog.LAUNCHER.show(this.context, this.context.getString(R.string.no_client_title), this.context.getString(R.string.no_email_client_message));
            return;
        }
        // The actual intent is SEND with text/plain. The chooser is limited to the apps found by
        // the mailto query, and the address goes in as an array of one.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{email});
        intent.setType("text/plain");
        new AppChooser(this.context, this.context.getString(R.string.send_email), new ChooserContent.IntentTargets(intent, emailApps, Collections.singletonList(email)), null, "Contact emailed", null, 0, contactAddressType, 96).show();
    }
}
