// Stand-in for the Amazic ads SDK's native ad settings (no ad service here).
package com.amazic.ads.util.manager.native_ad;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;

public class NativeBuilder {
    public NativeBuilder(Context context, FrameLayout container, int layoutAds, int layoutLoading, int templateType) {
    }

    public void setListIdAd(List listIdAd) {
    }
}
