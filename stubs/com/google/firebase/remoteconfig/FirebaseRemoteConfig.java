// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (the members the app calls). There is no
// config server here: fetch-and-activate completes at once and activates the defaults that the app sets from
// its XML resource, so every value read is that default.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Nothing to load before the defaults are set. */
    public void ensureInitialized() {
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    /** Reads the defaults map (entry/key/value) from the XML resource. */
    public void setDefaultsAsync(int xmlRes) {
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(xmlRes)) {
            String tag = null, key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("remote config defaults", e);
        }
    }

    /** No server, so the defaults are activated; true once they are. */
    public Task<Boolean> fetchAndActivate() {
        active.putAll(defaults);
        return Tasks.forResult(true);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(active.get(key));
    }

    public long getLong(String key) {
        String value = active.get(key);
        return value == null ? 0L : Long.parseLong(value);
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
