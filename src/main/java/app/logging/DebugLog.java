package app.logging;

import android.util.Log;

/**
 * Debug messages of the app's screens, under one log tag.
 */
public class DebugLog {

    public static void log(String message) {
        Log.d("DebugLog", message);
    }
}
