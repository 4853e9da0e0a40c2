package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Common base for SCAR adapter implementations.
 */
public abstract class k_2 implements f_2 {
    /**
     * Keyed by placement. e() casts each value to zc.a_2, so only such ads may be stored here.
     */
    protected Map b = new ConcurrentHashMap();
    protected d_2 d;
    protected ad.c_2 a;
    protected zc.a_2 c;

    public k_2(d_2 listener) {
        this.d = listener;
    }

    @Override
    public void a(Context context, boolean testMode, ad.b_2 adLoadCallback) {
        a.a(context, testMode, adLoadCallback);
    }

    @Override
    public void b(Context context, String adUnitId, zc.d_2 queryInfo, ad.b_2 adLoadCallback) {
        a.b(context, adUnitId, queryInfo, adLoadCallback);
    }

    @Override
    public void e(final Activity activity, String adString, final String placement) {
        zc.a_2 foundAd = (zc.a_2) b.get(placement);

        // An unknown placement is reported as a no-ad error, and nothing is shown.
        if (foundAd == null) {
            d.handleError(b_2.f(placement, adString, "Could not find ad for placement '" + placement + "'."));
            return;
        }

        // The runnable reads this field when it runs, not foundAd.
        c = foundAd;

        // Shown on the UI thread
        l_2.a(new Runnable() {
            @Override
            public void run() {
                c.a(activity);
            }
        });
    }
}
