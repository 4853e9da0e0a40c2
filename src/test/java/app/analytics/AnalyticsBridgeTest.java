/*
 * Tests AnalyticsBridge with a fake connector that is handed over late through a deferred handler.
 * Events logged before the handler runs are dropped; after it, they are logged under origin "clx".
 * The timing checks show a crash event echoed back returns at once while another event waits about
 * the 500 ms timeout. Messages from other origins reach a breadcrumb handler registered before the
 * connector came, as "$A$:" followed by JSON.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.inject.Deferred;

import connector.AnalyticsConnector;

import events.EventLogger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsBridgeTest {

    /** Logs events and, like the analytics service, reports each one back to the origin's listener. */
    static class FakeConnector implements AnalyticsConnector {
        final List<String> logged = new ArrayList<>();
        /**
         * Only the last registered listener is kept; deliver needs registerListener to have run
         * first.
         */
        Listener listener;

        @Override
        public Handle registerListener(String origin, Listener l) {
            listener = l;
            return new Handle() {
            };
        }

        @Override
        public void logEvent(String origin, String name, Bundle params) {
            logged.add(origin + ":" + name);
            deliver(origin, name);
        }

        void deliver(String origin, String name) {
            Bundle params = new Bundle();
            // The origin travels as "_o" in the params bundle, which ends up in the crumb JSON at
            // the end of the test.
            params.putString("_o", origin);
            Bundle message = new Bundle();
            message.putString("name", name);
            message.putBundle("params", params);
            listener.onMessage(1, message);
        }
    }

    @Test
    public void eventsGoNowhereUntilTheConnectorArrivesThenThroughIt() {
        List<Deferred.DeferredHandler> waiting = new ArrayList<>();
        // The bridge gives its DeferredHandler to this provider instead of getting a connector
        // now; keeping it lets the test choose when the connector arrives.
        AnalyticsBridge bridge = new AnalyticsBridge(waiting::add);
        EventLogger logger = bridge.getEventListener();
        List<String> crumbs = new ArrayList<>();
        bridge.getListenerRegistrar().register(crumbs::add);

        FakeConnector connector = new FakeConnector();
        logger.logEvent("_ae", new Bundle());
        // Dropped, not queued: the log later holds just the one event sent after the connector
        // arrived.
        assertTrue(connector.logged.isEmpty());

        // Assumes the bridge asked for the connector exactly once.
        waiting.get(0).handle(() -> connector);
        // The crash event is echoed back at once, so no wait.
        long start = System.nanoTime();
        logger.logEvent("_ae", new Bundle());
        // A 400 ms bound, below the 500 ms timeout, shows the call did not wait for it.
        assertTrue(System.nanoTime() - start < 400_000_000L);
        assertEquals(List.of("clx:_ae"), connector.logged);
        // Any other event is awaited for the 500 ms timeout.
        start = System.nanoTime();
        logger.logEvent("other", new Bundle());
        // 450 ms leaves slack below the 500 ms timeout for timer imprecision.
        assertTrue(System.nanoTime() - start >= 450_000_000L);

        // Events of other origins reach the handler registered before the connector came.
        connector.deliver("app", "screen_view");
        assertEquals(List.of("$A$:{\"name\":\"screen_view\",\"parameters\":{\"_o\":\"app\"}}"), crumbs);
    }
}
