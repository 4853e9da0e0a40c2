// Stand-in for the Amazic ads SDK's banner manager (no ad service here): no banner ever fills.
package com.amazic.ads.util.manager.banner;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

public class BannerManager {
    public BannerManager(Activity activity, LifecycleOwner owner, BannerBuilder builder) {
    }

    public void setReloadAds() {
    }
}
