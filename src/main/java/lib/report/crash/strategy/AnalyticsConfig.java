package lib.report.crash.strategy;

/**
 * Analytics settings gathered at startup (app version, channel, package) and handed to
 * StringUtils.init.
 */
public class AnalyticsConfig {

    private String appVersion;
    private String channel;
    private String packageName;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // Fields not yet set print as "null".
        return "appVersion=" + appVersion + ", channel=" + channel + ", packageName=" + packageName;
    }
}
