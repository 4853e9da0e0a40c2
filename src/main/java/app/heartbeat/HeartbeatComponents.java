/*
 * Supplies a component that adds one empty HeartbeatMarker to the marker set, which
 * HeartbeatController checks before it records heartbeats.
 */
package app.heartbeat;

import com.google.firebase.components.Component;

public abstract class HeartbeatComponents {
    public static Component getHeartbeatComponent() {
        return Component.intoSet(
                new HeartbeatMarker() {
                },
                HeartbeatMarker.class
        );
    }
}
