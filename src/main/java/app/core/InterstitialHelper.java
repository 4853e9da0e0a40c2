package app.core;

import android.app.Activity;

/**
 * Shows an interstitial before the next screen when the caller allows it, then runs the next
 * action. No interstitial fills here (the ads SDK is a stand-in), so the action runs at once.
 */
public class InterstitialHelper {
    public void preload(Activity activity) {
    }

    public void showInterstitial(boolean allowed, Activity activity, Runnable next) {
        next.run();
    }
}
