// Stand-in for the Amazic ads SDK's app-open ad manager (no ad service here): it never shows an ad.
package com.amazic.ads.util;

import android.app.Application;

public class AppOpenManager {
    private static final AppOpenManager INSTANCE = new AppOpenManager();

    public static AppOpenManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String adUnitId) {
    }

    public void disableAppResumeWithActivity(Class<?> activityClass) {
    }

    public void enableAppResumeWithActivity(Class<?> activityClass) {
    }

    public void disableAppResume() {
    }

    public void enableAppResume() {
    }
}
