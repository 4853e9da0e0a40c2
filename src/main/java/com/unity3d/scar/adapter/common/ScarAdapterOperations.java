package com.unity3d.scar.adapter.common;

import app.request.AdRequest;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Operations provided by every SCAR adapter implementation.
 */
public interface ScarAdapterOperations {

    void getScarSignals(Context context, boolean testMode, SignalCollectionListener listener);

    void getScarSignal(Context context, String adUnitId, QueryInfoMetadata queryInfo, SignalCollectionListener listener);

    void loadBannerAd(Context context, RelativeLayout wrapperView, AdRequest ad, int bannerWidth, int bannerHeight, BannerAdListener bannerListener);

    void loadInterstitialAd(Context context, AdRequest ad, InterstitialAdListener listener);

    void loadRewardedAd(Context context, AdRequest ad, RewardedAdListener listener);

    /**
     * Shows the ad stored for this placement. In ScarAdapterBase a missing placement is reported to the
     * listener, and nothing is thrown.
     */
    void show(Activity activity, String adString, String placement);
}
