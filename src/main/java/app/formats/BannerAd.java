package app.formats;

import android.content.Context;
import android.widget.RelativeLayout;

import app.request.AdRequest;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;

public class BannerAd extends ScarAd {
    public BannerAd(Context context, QueryInfo queryInfo, RelativeLayout bannerView, AdRequest adRequest,
            int width, int height, d_2 errorHandler, g_2 listener) {
        super(context, queryInfo, adRequest, errorHandler);
    }
}
