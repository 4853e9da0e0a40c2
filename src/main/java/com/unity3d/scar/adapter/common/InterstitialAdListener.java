package com.unity3d.scar.adapter.common;

/**
 * The caller's listener for a interstitial ad.
 */
public interface InterstitialAdListener {
}
