// Stands for Crashlytics' breadcrumb receiver: each analytics event reaches the registered handler as
// a breadcrumb "$A$:" + {"name":..,"parameters":{..}}.
package events;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import listeners.EventHandler;
import listeners.HandlerRegistrar;
import logging.Logger;

public class DispatchingEventReceiver implements EventReceiver, HandlerRegistrar {
    private volatile EventHandler handler;

    @Override
    public void register(EventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onEvent(String name, Bundle params) {
        EventHandler current = handler;
        if (current == null) {
            return;
        }
        try {
            JSONObject parameters = new JSONObject();
            for (String key : params.keySet()) {
                parameters.put(key, params.get(key));
            }
            current.handleBreadcrumb("$A$:" + new JSONObject().put("name", name).put("parameters", parameters));
        } catch (JSONException e) {
            Logger.getLogger().warning("Unable to serialize analytics event to breadcrumb.");
        }
    }
}
