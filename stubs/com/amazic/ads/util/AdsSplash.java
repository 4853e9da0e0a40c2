// Stand-in for the Amazic ads SDK's splash ad (no ad service here): no ad fills, so the next action is
// called at once.
package com.amazic.ads.util;

import android.app.Activity;

import com.amazic.ads.callback.AdCallback;
import com.amazic.ads.callback.InterCallback;

public class AdsSplash {
    private boolean done;

    public static AdsSplash init(boolean showInter, boolean showOpen, String rate) {
        return new AdsSplash();
    }

    public void showAdsSplashApi(Activity activity, AdCallback adCallback, InterCallback interCallback) {
        done = true;
        adCallback.onNextAction();
    }

    public void onCheckShowSplashWhenFail(Activity activity, AdCallback adCallback, InterCallback interCallback) {
        if (!done) {
            showAdsSplashApi(activity, adCallback, interCallback);
        }
    }
}
