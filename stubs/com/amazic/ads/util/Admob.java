// Stand-in for the Amazic ads SDK's AdMob wrapper (no ad service here): it shows no ad.
package com.amazic.ads.util;

import android.content.Context;

public class Admob {
    private static final Admob INSTANCE = new Admob();

    public static Admob getInstance() {
        return INSTANCE;
    }

    public void initAdmod(Context context) {
    }

    public void setTimeInterval(Long interval) {
    }
}
