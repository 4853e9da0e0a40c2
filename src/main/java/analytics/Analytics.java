package analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * The app's analytics facade: logs each event, with its parameters where given.
 */
public class Analytics {
    public static void logEvent(Context context, String event) {
        Log.d("Analytics", event);
    }

    public static void logEventWithBundle(Context context, String event, Bundle bundle) {
        Log.d("Analytics", event + " " + bundle);
    }
}
