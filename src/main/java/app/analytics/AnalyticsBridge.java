/*
 * Routes analytics events and event handlers to whichever backend is current. Until the deferred
 * connector resolves, events go to a no-op logger and handlers go to an inactive registrar, and
 * handlers are also queued. When the connector arrives, onAnalyticsAvailable registers an
 * AnalyticsEventListener on it and moves the queued handlers into a dispatching receiver. Then,
 * under the object lock, it swaps both fields to that dispatcher and to a connector logger with a
 * 500 ms timeout. The lambdas from getEventListener and getListenerRegistrar read those fields on
 * each call, so callers keep one reference across the switch.
 */
package app.analytics;

import android.os.Bundle;

import connector.AnalyticsConnector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import events.ConnectorEventLogger;
import events.DispatchingEventReceiver;
import events.EventLogger;
import events.NoopEventLogger;
import events.TimeoutEventLogger;

import listeners.EventHandler;
import listeners.HandlerRegistrar;
import listeners.InactiveHandlerRegistrar;

import logging.Logger;

public class AnalyticsBridge {

  private final Deferred analyticsConnector;
  private volatile HandlerRegistrar delegate;
  private final List<EventHandler> pendingListeners;
  /**
   * Volatile because forwardEvent reads it without the lock while onAnalyticsAvailable replaces
   * it.
   */
  private volatile EventLogger analyticsListener;

  public AnalyticsBridge(Deferred analyticsConnector) {
    this(analyticsConnector, new InactiveHandlerRegistrar(), new NoopEventLogger());
  }

  public AnalyticsBridge(
      Deferred analyticsConnector,
      HandlerRegistrar crashlyticsAnalyticsListenerRegistrar,
      EventLogger noopAnalyticsEventLogger) {
    this.analyticsConnector = analyticsConnector;
    delegate = crashlyticsAnalyticsListenerRegistrar;
    pendingListeners = new ArrayList<>();
    analyticsListener = noopAnalyticsEventLogger;
    // Every field is set before the availability callback is requested, so the callback finds them
    // initialized whenever it runs.
    awaitAnalytics();
  }

  private void awaitAnalytics() {
    analyticsConnector.whenAvailable(this::onAnalyticsAvailable);
  }

  private void forwardEvent(String name, Bundle params) {
    analyticsListener.logEvent(name, params);
  }

  private void addPendingListener(EventHandler listener) {
    // This lock is shared with the handover in onAnalyticsAvailable. A handler added during the
    // switch is either queued before the copy loop or registered straight on the new dispatcher,
    // so it is never missed.
    synchronized (this) {
      // Keep handlers registered before analytics is available so they can be handed over later.
      if (delegate instanceof InactiveHandlerRegistrar) {
        pendingListeners.add(listener);
      }

      delegate.register(listener);
    }
  }

  private void onAnalyticsAvailable(Provider provider) {
    Logger.getLogger().debug("AnalyticsConnector now available.");
    AnalyticsConnector analyticsConnector = (AnalyticsConnector) provider.get();
    ConnectorEventLogger analytics = new ConnectorEventLogger(analyticsConnector);

    AnalyticsEventListener analyticsEventListener = new AnalyticsEventListener();
    // Null means neither the clx nor the crash origin accepted the listener. The bridge then stays
    // on the no-op logger and the inactive registrar, and handlers keep piling into the queue.
    if (registerCrashlyticsListener(analyticsConnector, analyticsEventListener) == null) {
      Logger.getLogger().warning("Could not register Firebase Analytics listener; a listener is already registered.");
      return;
    }
    Logger.getLogger().debug("Registered Firebase Analytics listener.");
    DispatchingEventReceiver firebaseListener = new DispatchingEventReceiver();
    TimeoutEventLogger safeAnalytics =
        new TimeoutEventLogger(analytics, 500, TimeUnit.MILLISECONDS);
    // The listener's receivers are only set here, after registration. Until then they are null,
    // and AnalyticsEventListener drops any message that arrives in the gap.
    synchronized (this) {
      for (EventHandler listener : pendingListeners) {
        firebaseListener.register(listener);
      }
      analyticsEventListener.setDefaultListener(firebaseListener);
      analyticsEventListener.setClxListener(safeAnalytics);

      delegate = firebaseListener;
      analyticsListener = safeAnalytics;
    }
  }

  /**
   * Tries the clx origin, then the crash origin, and returns the handle of the first that accepts
   * the listener, or null if neither does. Success on the crash origin only adds the update
   * warning.
   */
  private static AnalyticsConnector.Handle registerCrashlyticsListener(
      AnalyticsConnector analyticsConnector, final AnalyticsEventListener listener) {
    AnalyticsConnector.Handle registration =
        analyticsConnector.registerListener("clx", listener);
    if (registration == null) {
      Logger.getLogger().debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");
      registration =
          analyticsConnector.registerListener(
              "crash", listener);
      if (registration != null) {
        Logger.getLogger()
            .warning(
                "A new version of the Google Analytics for Firebase SDK is now available. "
                    + "For improved performance and compatibility with Crashlytics, "
                    + "please update to the latest version.");
      }
    }
    return registration;
  }

  public EventLogger getEventListener() {
    return (String name, Bundle params) -> forwardEvent(name, params);
  }

  public HandlerRegistrar getListenerRegistrar() {
    return (listener) -> addPendingListener(listener);
  }
}
