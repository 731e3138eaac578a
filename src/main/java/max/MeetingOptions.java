package max;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import java.util.List;

import okhttp3.HttpUrl;

/**
 * The app's options: its branding, the servers it talks to, and whether meetings are on. A
 * branded configuration supplies the values.
 */
public abstract class MeetingOptions {
    public static final Logger LOG = new Logger(MeetingOptions.class);

    public final Context context;
    public final AppConfig appConfig;
    public final SharedPreferences preferences;

    public MeetingOptions(Context context, AppConfig appConfig) {
        this.context = context;
        this.appConfig = appConfig;
        this.preferences = AppSettings.of(context);
    }

    /** Meetings are on once the service provider's branding has given a meeting key. */
    public boolean isEnabled() {
        String key = preferences.getString("com.cysadex.cp.unyc.AMeetOptions.Key", null);
        return key != null && !key.isEmpty();
    }

    /** A link with the http scheme gets https while SSL is on; any other is kept. */
    public String ensureSecure(String url) {
        return useHttps() && url.startsWith("http://") ? "https://" + url.substring(7) : url;
    }

    public boolean useHttps() {
        return isSslEnabled();
    }

    public abstract StringBuilder buildBaseUrl();

    public abstract void onInitialize();

    public abstract void onCleanup();

    public abstract void onReset();

    public abstract void onRetry();

    public abstract void onError();

    public abstract void onSessionStart();

    public abstract void onSessionPause();

    public abstract void onSessionStop();

    public abstract void onSessionResume();

    public abstract Drawable getLogo();

    public abstract HttpUrl buildHostUrl();

    public abstract boolean isSignupEnabled();

    public abstract boolean isSslEnabled();

    public abstract List<String> getSslPinKeys();

    public abstract String getCustomer();

    public abstract String getBrandingName();

    public abstract String getNotConfiguredError();

    public abstract String getServiceStatusUrl();

    public abstract String getServiceProvider();

    public abstract String getForgottenDetailsUrl();

    public abstract String getCreateAccountUrl();

    public abstract String getUpgradeUrl();

    public abstract String getErrorEmail();

    public abstract String getEmergencyLocationInstructions();

    // What the error report reads.

    /** Whether the branding gives a provisioning (PPS) server to take the configuration from. */
    public boolean hasPpsConfig() {
        return !context.getString(com.cysadex.cp.unyc.R.string.BRAND_PPS_URL).isEmpty();
    }

    /** The name the service provider is shown by. */
    public String getDisplayName() {
        return getServiceProvider();
    }

    /** The host of the app's server, or null when the branding gives none. */
    public String getHost() {
        HttpUrl url = buildHostUrl();
        return url == null ? null : url.host();
    }

    /** The customer code the branding gives. */
    public String getCustomerId() {
        return getCustomer();
    }

    public boolean isMeetingEnabled() {
        return isEnabled();
    }

    /** The preference that holds the meeting key. */
    public static final String MEETING_KEY = "com.cysadex.cp.unyc.AMeetOptions.Key";

    /** Whether meetings can be used: they are on. */
    public boolean isAvailable() {
        return isEnabled();
    }

    /** The preferences the meeting options are kept in. */
    public SharedPreferences getSettings() {
        return preferences;
    }

    /** Whether the branding offers calling a phone into a meeting. */
    public boolean isDialOutAvailable() {
        return context.getResources().getBoolean(com.cysadex.cp.unyc.R.bool.BRAND_AMEET_DIAL_OUT_AVAILABLE);
    }

    /** What the branding calls its meetings. */
    public String getMeetingName() {
        return context.getString(com.cysadex.cp.unyc.R.string.BRAND_AMEET_NAME);
    }

    /** The link that joins the meeting with that id: the branding's meeting server, then j/ and the id. */
    public String getMeetingUrl(String meetingId) {
        return ensureSecure(context.getString(com.cysadex.cp.unyc.R.string.BRAND_AMEET_URL)) + "/j/" + meetingId;
    }
}
