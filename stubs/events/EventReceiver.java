// Stands for Crashlytics' analytics event receiver interface: events the analytics connector reports back.
package events;

import android.os.Bundle;

public interface EventReceiver {
    void onEvent(String name, Bundle params);
}
