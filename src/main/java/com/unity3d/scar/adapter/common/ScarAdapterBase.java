/*
 * Base of the SCAR adapters: it hands signal collection to signalCollector and shows loaded
 * full-screen ads on the main thread. The constructor sets only the error handler, so
 * signalCollector must be assigned before either signal method runs. Errors go to errorHandler,
 * not to the caller.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Common base for SCAR adapter implementations.
 */
public abstract class ScarAdapterBase implements ScarAdapterOperations {
    /**
     * Keyed by placement. show() casts each value to FullScreenAd, so only such ads may be stored here.
     */
    protected Map loadedAds = new ConcurrentHashMap();
    protected AdsErrorHandler errorHandler;
    protected SignalCollector signalCollector;
    protected FullScreenAd currentAd;

    public ScarAdapterBase(AdsErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void getScarSignals(Context context, boolean testMode, SignalCollectionListener listener) {
        signalCollector.collectSignals(context, testMode, listener);
    }

    @Override
    public void getScarSignal(Context context, String adUnitId, QueryInfoMetadata queryInfo, SignalCollectionListener listener) {
        signalCollector.collectSignal(context, adUnitId, queryInfo, listener);
    }

    @Override
    public void show(final Activity activity, String adString, final String placement) {
        // A placement with no stored ad yields null here.
        FullScreenAd foundAd = (FullScreenAd) loadedAds.get(placement);

        if (foundAd == null) {
            // For placement "x" the message reads "Could not find ad for placement 'x'.";
            // currentAd is left unchanged.
            errorHandler.handleError(GmaAdsError.noAdError(placement, adString, "Could not find ad for placement '" + placement + "'."));
            return;
        }

        currentAd = foundAd;

        // Shown on the UI thread
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentAd.show(activity);
            }
        });
    }
}
