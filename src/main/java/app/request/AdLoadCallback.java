/*
 * Called by ScarAd.load once the ad service reports the ad loaded.
 */
package app.request;

public interface AdLoadCallback {
    void onAdLoaded();
}
