package com.unity3d.scar.adapter.common;

/**
 * Receives the signals collected for ad requests.
 */
public interface SignalCollectionListener {
    void onSignalsCollected(String signals);
}
