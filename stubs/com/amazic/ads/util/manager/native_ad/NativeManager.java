// Stand-in for the Amazic ads SDK's native ad manager (no ad service here): no native ad ever fills.
package com.amazic.ads.util.manager.native_ad;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

public class NativeManager {
    public NativeManager(Activity activity, LifecycleOwner owner, NativeBuilder builder) {
    }

    public void setReloadAds() {
    }

    public void reloadAdNow() {
    }
}
