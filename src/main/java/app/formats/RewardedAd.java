/*
 * A rewarded ad, loaded through ScarAd.load and shown through AdService for its request's
 * placement in the activity passed to show.
 */
package app.formats;

import android.app.Activity;
import android.content.Context;

import app.request.AdRequest;

import com.google.android.gms.ads.AdService;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.AdsErrorHandler;
import com.unity3d.scar.adapter.common.FullScreenAd;
import com.unity3d.scar.adapter.common.GmaAdsError;
import com.unity3d.scar.adapter.common.RewardedAdListener;

public class RewardedAd extends ScarAd implements FullScreenAd {
    public RewardedAd(Context context, QueryInfo queryInfo, AdRequest adRequest, AdsErrorHandler errorHandler, RewardedAdListener listener) {
        super(context, queryInfo, adRequest, errorHandler);
    }

    @Override
    public void show(Activity activity) {
        // Any show failure message becomes an internal show error for this request and goes to the
        // same error handler that load failures reach.
        AdService.show(activity, adRequest.getPlacementId(),
                message -> errorHandler.handleError(GmaAdsError.internalShowError(adRequest, message)));
    }
}
