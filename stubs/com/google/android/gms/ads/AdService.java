// Stands for the Google Mobile Ads SDK's load and show calls against its ad service (InterstitialAd.load,
// RewardedAd.load, AdView.loadAd and the ads' show). No ad service here: every load answers no fill
// (code 3, the SDK's ERROR_CODE_NO_FILL), and there is never an ad to show.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.query.QueryInfo;

public final class AdService {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdService() {
    }

    public interface LoadCallback {
        void onAdLoaded();

        void onAdFailedToLoad(int code, String message);
    }

    public interface ShowCallback {
        void onAdFailedToShow(String message);
    }

    public static void load(Context context, String adUnitId, QueryInfo queryInfo, LoadCallback callback) {
        callback.onAdFailedToLoad(ERROR_CODE_NO_FILL, "No fill.");
    }

    public static void show(Activity activity, String adUnitId, ShowCallback callback) {
        callback.onAdFailedToShow("No ad loaded for ad unit " + adUnitId + ".");
    }
}
