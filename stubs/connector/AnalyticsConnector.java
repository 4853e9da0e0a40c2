// Stands for Firebase Analytics' connector interface (AnalyticsConnector, not on this build's class path):
// logging an event under an origin, and a listener that receives the events logged under one.
package connector;

import android.os.Bundle;

public interface AnalyticsConnector {

    void logEvent(String origin, String name, Bundle params);

    /**
     * Returns null when a listener for this origin is registered already.
     */
    Handle registerListener(String origin, Listener listener);

    interface Handle {
    }

    interface Listener {
        /**
         * params holds "name" and the event's "params" bundle.
         */
        void onMessage(int id, Bundle params);
    }
}
