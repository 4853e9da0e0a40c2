/*
 * A singleton that holds the time of the last ad and whether an ad is showing; both are static, so
 * every caller shares one value, and lastTime starts at 0.
 */
package app.core;

public final class LastAdTimer {
    public static final LastAdTimer instance = new LastAdTimer();

    public static long lastTime = 0L;
    private static boolean adShowing = false;

    private LastAdTimer() {}

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long t) {
        lastTime = t;
    }

    public boolean isAdShowing() {
        return adShowing;
    }

    public void setAdShowing(boolean v) {
        adShowing = v;
    }
}
