/*
 * Static wrappers over the FirebaseRemoteConfig singleton. fetchRemoteConfig sets a one-hour
 * minimum fetch interval and in-app defaults from XmlIds.remoteConfigDefaults, then fetches,
 * activates and reports to the given listener; the getters read the values active at the time of
 * the call.
 */
package app.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.resources.XmlIds;

public abstract class RemoteConfigHelper {
    public static boolean getRemoteBoolean(String key) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }
    public static Long getRemoteLong(String key) {
        return FirebaseRemoteConfig.getInstance().getLong(key);
    }
    public static String getRemoteString(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    public static void fetchRemoteConfig(OnCompleteListener callback) {
        FirebaseRemoteConfig.getInstance().ensureInitialized();
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build();
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(settings);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(XmlIds.remoteConfigDefaults);
        // Within the 3600-second interval, a cached result is activated instead of a new fetch
        // over the network.
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(callback);
    }
}
