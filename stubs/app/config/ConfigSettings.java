// Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings, under the name the app's code
// calls): it keeps the minimum fetch interval.
package app.config;

public class ConfigSettings {
    public final long fetchIntervalSeconds;

    private ConfigSettings(long fetchIntervalSeconds) {
        this.fetchIntervalSeconds = fetchIntervalSeconds;
    }

    public static class Builder {
        private long fetchIntervalSeconds = 43200L;

        public Builder setFetchIntervalSeconds(long seconds) {
            fetchIntervalSeconds = seconds;
            return this;
        }

        public ConfigSettings build() {
            return new ConfigSettings(fetchIntervalSeconds);
        }
    }
}
