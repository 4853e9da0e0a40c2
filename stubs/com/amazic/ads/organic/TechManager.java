// Stand-in for the Amazic ads SDK's organic-install check (no ad service here): the install is not organic,
// and the callback is called at once so the app's flow runs on.
package com.amazic.ads.organic;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TechManager {
    private static final TechManager INSTANCE = new TechManager();

    public static TechManager getInstance() {
        return INSTANCE;
    }

    public void getResult(boolean isTest, Context context, String key, Function1<Boolean, Unit> callback) {
        callback.invoke(false);
    }
}
