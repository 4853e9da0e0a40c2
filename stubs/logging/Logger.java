// Stands for the crash reporter's logger (Crashlytics' Logger): messages go to logcat under one tag.
package logging;

import android.util.Log;

public class Logger {
    private static final Logger DEFAULT = new Logger("AnalyticsBridge");

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger() {
        return DEFAULT;
    }

    public void verbose(String text) {
        Log.v(tag, text);
    }

    public void debug(String text) {
        Log.d(tag, text);
    }

    public void warning(String text) {
        Log.w(tag, text);
    }
}
