/*
 * Base of the banner, interstitial and rewarded ads. It keeps the context, query info, request and
 * error handler that subclasses use. load asks AdService for the request's placement with that
 * query info.
 */
package app.formats;

import android.content.Context;

import app.request.AdLoadCallback;
import app.request.AdRequest;

import com.google.android.gms.ads.AdService;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.AdsErrorHandler;
import com.unity3d.scar.adapter.common.GmaAdsError;

/**
 * Loads one ad for a placement from the ad service with the query info collected for it; failures
 * go to the error handler.
 */
abstract class ScarAd {
    protected final Context context;
    protected final QueryInfo queryInfo;
    protected final AdRequest adRequest;
    protected final AdsErrorHandler errorHandler;

    ScarAd(Context context, QueryInfo queryInfo, AdRequest adRequest, AdsErrorHandler errorHandler) {
        this.context = context;
        this.queryInfo = queryInfo;
        this.adRequest = adRequest;
        this.errorHandler = errorHandler;
    }

    public void load(final AdLoadCallback callback) {
        // Without query info no request is made: the handler gets a query-not-found error and the
        // callback is never called.
        if (queryInfo == null) {
            errorHandler.handleError(GmaAdsError.queryNotFoundError(adRequest));
            return;
        }
        AdService.load(context, adRequest.getPlacementId(), queryInfo, new AdService.LoadCallback() {
            @Override
            public void onAdLoaded() {
                // A null callback is allowed; success then goes unreported.
                if (callback != null) {
                    callback.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int code, String message) {
                // Load failures reach only the error handler, with the message; the numeric code
                // is not passed on.
                errorHandler.handleError(GmaAdsError.internalLoadError(adRequest, message));
            }
        });
    }
}
