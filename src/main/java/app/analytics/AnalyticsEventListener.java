/*
 * Receives raw connector messages and pulls out the event name and its params bundle. Each event
 * goes to the clx receiver when its params carry origin clx, otherwise to the default receiver.
 * Both receivers are injected through setters.
 */
package app.analytics;

import android.os.Bundle;

import connector.AnalyticsConnector;

import java.util.Locale;

import logging.Logger;

import events.EventReceiver;

class AnalyticsEventListener implements AnalyticsConnector.Listener {
  private EventReceiver defaultListener;
  private EventReceiver clxListener;

  /**
   * A receiver that has not been set yet is skipped, so events arriving before the setters run are
   * dropped without error.
   */
  private static void dispatch(EventReceiver listener, String name, Bundle params) {
    if (listener == null) {
      return;
    }

    listener.onEvent(name, params);
  }

  private void dispatchEvent(String name, Bundle params) {
    EventReceiver listener = defaultListener;

    // Events whose origin is "clx" go to the clx listener.
    if ("clx".equals(params.getString("_o"))) {
      listener = clxListener;
    }

    dispatch(listener, name, params);
  }

  @Override
  public void onMessage(
      int id, Bundle params) {
    Logger.getLogger()
        .verbose(
            String.format(
                Locale.US,
                "Analytics listener received message. ID: %d, Extras: %s",
                id,
                params));

    if (params == null) {
      return;
    }

    String name = params.getString("name");
    // Messages without a name are ignored. A missing params bundle becomes an empty one, so
    // receivers and the _o lookup never see null.
    if (name != null) {
      Bundle eventParams = params.getBundle("params");
      if (eventParams == null) {
        eventParams = new Bundle();
      }
      dispatchEvent(name, eventParams);
    }
  }

  public void setDefaultListener(EventReceiver defaultListener) {
    this.defaultListener = defaultListener;
  }

  public void setClxListener(EventReceiver clxListener) {
    this.clxListener = clxListener;
  }
}
