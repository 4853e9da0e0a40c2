/*
 * Callback that receives a single event type as a string.
 */
package app.resources;

public interface EventListener {
    void onEventReceived(String eventType);
}
