// Stands for Crashlytics' connector-backed logger: events are logged through the analytics connector
// under the crash reporter's origin "clx".
package events;

import android.os.Bundle;

import connector.AnalyticsConnector;

public class ConnectorEventLogger implements EventLogger {
    private final AnalyticsConnector connector;

    public ConnectorEventLogger(AnalyticsConnector connector) {
        this.connector = connector;
    }

    @Override
    public void logEvent(String name, Bundle params) {
        connector.logEvent("clx", name, params);
    }
}
