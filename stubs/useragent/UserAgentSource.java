// Stands for firebase-common's user-agent publisher (UserAgentPublisher, not on this build's class path):
// the user-agent string that heartbeats are stored under.
package useragent;

public interface UserAgentSource {
    String getUserAgent();
}
