/*
 * Opens an email draft to one address through a chooser limited to apps that handle mailto links.
 * composeEmail asks the shared resolver for those apps. With none, it logs a failure event tagged
 * with the address type's analytics name and shows a message. Otherwise it builds a plain-text
 * SEND intent and hands it, with the found apps and the address, to AppChooserDialog.
 */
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

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class EmailComposer {
    public final Context context;
    public final Analytics analyticsTracker;
    public static final EmailAppResolver APP_RESOLVER = new EmailAppResolver();
    public static final Logger LOG = new Logger(EmailComposer.class);

    public static final class EmailAppResolver {
        /**
         * Resolves SENDTO with a bare mailto URI so only email-capable activities match, with
         * flags 0. Returns a new list, empty when nothing matches.
         */
        public final List<ResolveInfo> findEmailApps(PackageManager packageManager) {
            ArrayList<ResolveInfo> emailApps = new ArrayList<>();
            Intent intent = new Intent("android.intent.action.SENDTO");
            intent.setData(Uri.parse("mailto:"));
            emailApps.addAll(packageManager.queryIntentActivities(intent, 0));
            return emailApps;
        }
    }

    public EmailComposer(Context context, Analytics analyticsTracker) {
        this.context = context;
        this.analyticsTracker = analyticsTracker;
    }

    public final void composeEmail(String email, ContactAddressType contactAddressType) {
        List<ResolveInfo> emailApps = APP_RESOLVER.findEmailApps(this.context.getPackageManager());
        if (emailApps.isEmpty()) {
            this.analyticsTracker.logEvent("User - Email - Open composer", new AnalyticsProperties(MapsKt.mapOf(new Pair<>("Result", "Failure - No application"), new Pair<>("From", contactAddressType.analyticsName))));
            AppChooserDialog.Companion.showMessage(this.context, this.context.getString(R.string.no_client_title), this.context.getString(R.string.no_email_client_message));
            return;
        }
        Intent intent = new Intent("android.intent.action.SEND");
        // The recipient goes in as a one-element array, the form EXTRA_EMAIL expects.
        intent.putExtra("android.intent.extra.EMAIL", new String[]{email});
        intent.setType("text/plain");
        new AppChooserDialog(this.context, this.context.getString(R.string.send_email), new ChooserContent.IntentTargets(intent, emailApps, Collections.singletonList(email)), "Contact emailed", contactAddressType).show();
    }
}
