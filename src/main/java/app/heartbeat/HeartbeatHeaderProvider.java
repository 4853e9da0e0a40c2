package app.heartbeat;

import com.google.android.gms.tasks.Task;

public interface HeartbeatHeaderProvider {
    /**
     * The stored heartbeats as one header value; reading them clears them.
     */
    Task getHeartbeatsHeader();
}
