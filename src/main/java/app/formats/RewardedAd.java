package app.formats;

import android.app.Activity;
import android.content.Context;

import app.request.AdRequest;

import com.google.android.gms.ads.AdService;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.b_2;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.h_2;

public class RewardedAd extends ScarAd implements zc.a_2 {
    public RewardedAd(Context context, QueryInfo queryInfo, AdRequest adRequest, d_2 errorHandler, h_2 listener) {
        super(context, queryInfo, adRequest, errorHandler);
    }

    @Override
    public void a(Activity activity) {
        AdService.show(activity, adRequest.getPlacementId(),
                message -> errorHandler.handleError(b_2.d(adRequest, message)));
    }
}
