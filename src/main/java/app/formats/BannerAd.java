/*
 * A banner ad whose only behaviour is ScarAd's: load uses the query info, request and error
 * handler handed to the base constructor.
 */
package app.formats;

import android.content.Context;
import android.widget.RelativeLayout;

import app.request.AdRequest;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.AdsErrorHandler;
import com.unity3d.scar.adapter.common.BannerAdListener;

public class BannerAd extends ScarAd {
    public BannerAd(Context context, QueryInfo queryInfo, RelativeLayout bannerView, AdRequest adRequest,
            int width, int height, AdsErrorHandler errorHandler, BannerAdListener listener) {
        super(context, queryInfo, adRequest, errorHandler);
    }
}
