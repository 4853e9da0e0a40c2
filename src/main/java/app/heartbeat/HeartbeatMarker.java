package app.heartbeat;

/**
 * Marks a component that wants heartbeats recorded; HeartbeatController records only while at
 * least one marker is in its set.
 */
public interface HeartbeatMarker {
}
