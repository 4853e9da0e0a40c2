// Stands for Crashlytics' analytics event logger interface.
package events;

import android.os.Bundle;

public interface EventLogger {
    void logEvent(String name, Bundle params);
}
