/*
 * Builds the configuration for one brand from Android string and drawable resources and exposes it
 * through the getters that MeetingOptions declares. The constructor reads most values once and
 * keeps them in final fields, so later resource changes never reach those getters. buildBaseUrl,
 * buildHostUrl and getLogo read their resources again on every call. All lifecycle hooks are
 * empty, so this brand adds no behaviour to those events. URL fields go through ensureSecure
 * before they are stored, and plain text values are stored as read.
 */
package max;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.cysadex.cp.unyc.R;

import java.util.List;
import java.util.Objects;

import kotlin.text.StringsKt;
import okhttp3.HttpUrl;

public final class BrandedAppConfig extends MeetingOptions {
    public static final Logger LOG = new Logger(BrandedAppConfig.class);

    /**
     * Both flags are fixed to true in the constructor rather than read from resources, so every
     * build of this brand reports SSL and signup as enabled.
     */
    public final boolean sslEnabled;
    public final boolean signupEnabled;
    /**
     * Filled by splitting one comma-separated resource string, so each pin key is one element of
     * the list.
     */
    public final List<String> sslPinKeys;
    public final String customer;
    public final String notConfiguredError;
    public final String serviceProvider;
    public final String serviceStatusUrl;
    public final String brandingName;
    public final String forgottenDetailsUrl;
    public final String createAccountUrl;
    public final String upgradeUrl;
    public final String errorEmail;
    public final String emergencyLocationInstructions;

    public BrandedAppConfig(Context context, AppConfig appConfiguration) {
        super(context, appConfiguration);
        this.sslEnabled = true;
        this.signupEnabled = true;
        this.brandingName = context.getString(R.string.BRAND_BRANDING_NAME);
        this.customer = context.getString(R.string.BRAND_CUST);
        this.serviceProvider = context.getString(R.string.BRAND_SERVICE_PROVIDER_NAME);
        this.notConfiguredError = context.getString(R.string.ERROR_NOT_CONFIGURED);
        this.errorEmail = context.getString(R.string.BRAND_ERROR_EMAIL);

        // Only the four URL fields pass through ensureSecure. The other string fields keep the
        // resource text exactly as written.
        this.serviceStatusUrl = ensureSecure(context.getString(R.string.BRAND_SERVICE_STATUS_URL));
        this.forgottenDetailsUrl =
            ensureSecure(context.getString(R.string.BRAND_FORGOTTEN_DETAILS_URL));
        this.createAccountUrl = ensureSecure(context.getString(R.string.BRAND_CREATE_ACCOUNT_URL));
        this.upgradeUrl = ensureSecure(context.getString(R.string.BRAND_UPGRADE_URL));
        this.emergencyLocationInstructions =
            context.getString(R.string.BRAND_EMERGENCY_LOCATION_INSTRUCTIONS);
        // Kotlin split with limit 0 places no limit on the number of parts, and it does not trim
        // whitespace. For example, "k1,k2" gives ["k1", "k2"] and "k1, k2" gives ["k1", " k2"]. An
        // empty resource gives a one-element list that holds an empty string, not an empty list.
        this.sslPinKeys = StringsKt.split(context.getString(R.string.BRAND_SSL_PIN_CP_KEYS), new String[]{","}, false, 0);
    }

    @Override
    public final StringBuilder buildBaseUrl() {
        StringBuilder builder = new StringBuilder((useHttps() ? "https://" : "http://"));
        builder.append(context.getString(R.string.BRAND_PPS_URL));
        return builder;
    }

    /**
     * This hook and the lifecycle hooks below have empty bodies, so the base class gets no extra
     * behaviour from this brand on these events.
     */
    @Override
    public final void onInitialize() {
    }

    @Override
    public final void onCleanup() {
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void onRetry() {
    }

    @Override
    public final void onError() {
    }

    @Override
    public final void onSessionStart() {
    }

    @Override
    public final void onSessionPause() {
    }

    @Override
    public final void onSessionStop() {
    }

    @Override
    public final void onSessionResume() {
    }

    @Override
    public final Drawable getLogo() {
        Objects.requireNonNull(LOG);
        // Turns on AppCompat's vector-from-resources support before the drawable is fetched, so a
        // vector sp_logo can be inflated on platform versions without native vector support.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        return ContextCompat.getDrawable(this.context, R.drawable.sp_logo);
    }

    @Override
    public final HttpUrl buildHostUrl() {
        String name = "https://";
        HttpUrl httpUrl = null;

        // An empty BRAND_HOST skips all URL building, and the method then returns null. Callers
        // must handle that case.
        String serverName = context.getString(R.string.BRAND_HOST);
        if (serverName.length() > 0) {
            if (!StringsKt.startsWith(serverName, "https:", true) && !StringsKt.startsWith(serverName, "http:", true)) {
                serverName = name + serverName;
            }

            //parse the URL and rebuild it with the https scheme and the customer path
            HttpUrl httpURL = HttpUrl.get(serverName);

            HttpUrl.Builder builder = httpURL.newBuilder();
            // name minus its last three characters is "https", so the scheme is forced to https
            // even when the resource started with "http:".
            builder.scheme(name.substring(0, name.length() - 3));
            String tenancy =  context.getString(R.string.BRAND_CUST);
            if (tenancy.length() > 0) {
                builder.addPathSegment(tenancy);
            }

            httpUrl = builder.build();
        }
        return httpUrl;
    }

    /**
     * Each getter returns the value that the constructor cached.
     */
    @Override
    public final boolean isSignupEnabled() {
        return signupEnabled;
    }

    @Override
    public final boolean isSslEnabled() {
        return sslEnabled;
    }

    @Override
    public final List<String> getSslPinKeys() {
        return sslPinKeys;
    }

    @Override
    public final String getCustomer() {
        return customer;
    }

    @Override
    public final String getBrandingName() {
        return brandingName;
    }

    @Override
    public final String getNotConfiguredError() {
        return notConfiguredError;
    }

    @Override
    public final String getServiceStatusUrl() {
        return serviceStatusUrl;
    }

    @Override
    public final String getServiceProvider() {
        return serviceProvider;
    }

    @Override
    public final String getForgottenDetailsUrl() {
        return forgottenDetailsUrl;
    }

    @Override
    public final String getCreateAccountUrl() {
        return createAccountUrl;
    }

    @Override
    public final String getUpgradeUrl() {
        return upgradeUrl;
    }

    @Override
    public final String getErrorEmail() {
        return errorEmail;
    }

    @Override
    public final String getEmergencyLocationInstructions() {
        return emergencyLocationInstructions;
    }
}
