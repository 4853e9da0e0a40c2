package com.unity3d.scar.adapter.common;

/**
 * Receives the adapter's errors.
 */
public interface AdsErrorHandler {
    void handleError(GmaAdsError error);
}
