/*
 * Holds fixed build metadata plus a branding name, with value-style equality, hashing and text
 * form, and reads boolean settings through the shared AppSettings instance.
 */
package max;

import kotlin.jvm.internal.Intrinsics;

public final class AppConfig {
    /** The type of the app's accounts in the AccountManager. */
    public static final String ACCOUNT_TYPE = "com.cysadex.cp.unyc";
    /**
     * The shared instance; only branding comes from the caller, and the constructor sets the other
     * fields.
     */
    public static final AppConfig INSTANCE = new AppConfig("unyc");

    public final long buildTime;
    public final String gitSha;
    public final boolean isCdap;
    public final String branding;

    public AppConfig(String branding) {
        // Build time, commit and the CDAP flag are fixed here, so two instances can differ only by
        // branding.
        this.buildTime = 1694518632940L;
        this.gitSha = "5a4d8c43";
        this.isCdap = false;
        this.branding = branding;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppConfig)) {
            return false;
        }
        AppConfig appConfig = (AppConfig) obj;
        if (this.buildTime != appConfig.buildTime || !Intrinsics.areEqual(this.gitSha, appConfig.gitSha) || this.isCdap != appConfig.isCdap || !Intrinsics.areEqual(this.branding, appConfig.branding)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long time = this.buildTime;
        // The long build time is folded by XORing its high and low halves, then the fields are
        // mixed with factor 31 in the order buildTime, gitSha, isCdap, branding.
        int combined = (this.gitSha.hashCode() + ((int) (time ^ (time >>> 32))) * 31) * 31;
        // isCdap adds 1 when true and 0 when false.
        int cdap = this.isCdap ? 1 : 0;
        int result = (combined + cdap) * 31;
        return this.branding.hashCode() + result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("AppConfig(buildTime=");
        builder.append(this.buildTime);
        builder.append(", gitSha=");
        builder.append(this.gitSha);
        builder.append(", isCdap=");
        builder.append(this.isCdap);
        builder.append(", branding=");
        return builder.append(this.branding).append(')').toString();
    }

    /** A flag of the app's settings, or the default when it was never stored. */
    public final boolean getBoolean(String key, boolean defaultValue) {
        return AppSettings.getInstance().getBoolean(key, defaultValue);
    }
}
