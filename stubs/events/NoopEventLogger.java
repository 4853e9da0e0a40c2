// Stands for Crashlytics' logger used while analytics is unavailable: events are dropped.
package events;

import android.os.Bundle;

import logging.Logger;

public class NoopEventLogger implements EventLogger {
    @Override
    public void logEvent(String name, Bundle params) {
        Logger.getLogger().debug("Skipping logging event " + name + ": analytics is not available.");
    }
}
