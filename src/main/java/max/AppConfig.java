package max;

/**
 * Every field except branding is fixed at construction, so two instances are equal exactly when
 * their brandings are.
 */
public final class AppConfig {
    public final long buildTime;
    public final String gitSha;
    public final boolean isCdap;
    public final String branding;

    public AppConfig(String branding) {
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
        if (this.buildTime != appConfig.buildTime || !ObjectUtils.areEqual(this.gitSha, appConfig.gitSha) || this.isCdap != appConfig.isCdap || !ObjectUtils.areEqual(this.branding, appConfig.branding)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long time = this.buildTime;
        // The build time is folded from a long to an int by XORing its high and low halves, then
        // combined with gitSha.
        int combined = HashUtils.combine(this.gitSha, ((int) (time ^ (time >>> 32))) * 31, 31);
        int cdap = this.isCdap ? 1 : 0;
        // isCdap adds 1 when true and 0 otherwise.
        int result = (combined + (cdap != 0 ? 1 : cdap)) * 31;
        // branding must be non-null here; equals tolerates null but this call does not.
        return this.branding.hashCode() + result;
    }

    @Override
    public final String toString() {
        // Produces the form AppConfig(buildTime=…, gitSha=…, isCdap=…, branding=…).
        StringBuilder builder = ImageSizeUtils.builderOf("AppConfig(buildTime=");
        builder.append(this.buildTime);
        builder.append(", gitSha=");
        builder.append(this.gitSha);
        builder.append(", isCdap=");
        builder.append(this.isCdap);
        builder.append(", branding=");
        return TextBuilders.appendAndBuild(builder, this.branding, ')');
    }
}
