// Stand-in for the Amazic ads SDK's UMP consent manager (no consent service here): consent is given.
package com.amazic.ads.util;

import android.app.Activity;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AdsConsentManager {
    public AdsConsentManager(Activity activity) {
    }

    public void requestUMP(Function1<Boolean, Unit> callback) {
        callback.invoke(true);
    }

    public static boolean getConsentResult(Context context) {
        return true;
    }
}
