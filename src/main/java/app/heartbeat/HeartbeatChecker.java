/*
 * Gives the HeartbeatFlag, NONE or GLOBAL, for a heartbeat tag.
 */
package app.heartbeat;

public interface HeartbeatChecker {
    enum HeartbeatFlag {
        NONE,
        GLOBAL
    }

    HeartbeatFlag getHeartbeatFlag(String heartbeatTag);
}
