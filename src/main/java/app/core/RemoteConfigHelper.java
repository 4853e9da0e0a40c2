package app.core;

import com.google.android.gms.tasks.OnCompleteListener;

import app.config.ConfigSettings;
import app.resources.XmlIds;

public abstract class RemoteConfigHelper {
    public static boolean getRemoteBoolean(String key) {
        return com.google.firebase.remoteconfig.a_2.l().k(key);
    }
    public static Long getRemoteLong(String key) {
        return com.google.firebase.remoteconfig.a_2.l().n(key);
    }
    public static String getRemoteString(String key) {
        return com.google.firebase.remoteconfig.a_2.l().o(key);
    }

    public static void fetchRemoteConfig(OnCompleteListener callback) {
        com.google.firebase.remoteconfig.a_2.l().x();
        // A fetch interval of 3600 seconds means fetched values are reused for up to one hour.
        ConfigSettings set = new ConfigSettings.Builder().setFetchIntervalSeconds(3600L).build();
        com.google.firebase.remoteconfig.a_2.l().y(set);
        com.google.firebase.remoteconfig.a_2.l().A(XmlIds.remoteConfigDefaults);
        // callback runs when the fetch task completes, whether it succeeded or failed.
        com.google.firebase.remoteconfig.a_2.l().j().addOnCompleteListener(callback);
    }
}
