package com.unity3d.scar.adapter.common;

import android.content.Context;

/**
 * Collects the signals that ad requests carry.
 */
public interface SignalCollector {
    void collectSignals(Context context, boolean testMode, SignalCollectionListener listener);

    void collectSignal(Context context, String adUnitId, QueryInfoMetadata queryInfo, SignalCollectionListener listener);
}
