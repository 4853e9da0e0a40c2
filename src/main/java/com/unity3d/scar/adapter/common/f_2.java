package com.unity3d.scar.adapter.common;

import app.request.AdRequest;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Operations provided by every SCAR adapter implementation.
 */
public interface f_2 {

    void a(Context context, boolean testMode, ad.b_2 adLoadCallback);

    void b(Context context, String adUnitId, zc.d_2 queryInfo, ad.b_2 adLoadCallback);

    void c(Context context, RelativeLayout wrapperView, AdRequest ad, int bannerWidth, int bannerHeight, g_2 bannerListener);

    void d(Context context, AdRequest ad, i_2 adLoadCallback);

    void f(Context context, AdRequest ad, h_2 adLoadCallback);

    /**
     * Shows the ad stored for this placement. In k_2 a missing placement is reported to the
     * listener, and nothing is thrown.
     */
    void e(Activity activity, String adString, String placement);
}
