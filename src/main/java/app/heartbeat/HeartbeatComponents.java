package app.heartbeat;

import components.ComponentSpec;

public abstract class HeartbeatComponents {
    /**
     * This adds one anonymous marker to the HeartbeatMarker set, which HeartbeatController
     * receives as its registry.
     */
    public static ComponentSpec getHeartbeatComponent() {
        return ComponentSpec.intoSet(
                new HeartbeatMarker() {
                },
                HeartbeatMarker.class
        );
    }
}
