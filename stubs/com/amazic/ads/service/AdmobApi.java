// Stand-in for the Amazic ads SDK's ads API (no ad service here): it holds no ad unit ids, loads nothing,
// and reports ready at once.
package com.amazic.ads.service;

import android.app.Activity;
import android.content.Context;

import com.amazic.ads.callback.ApiCallBack;

import java.util.ArrayList;
import java.util.List;

public class AdmobApi {
    private static final AdmobApi INSTANCE = new AdmobApi();

    public static AdmobApi getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String server, String appId, ApiCallBack callBack) {
        callBack.onReady();
    }

    public void loadBanner(Activity activity) {
    }

    public List<String> getListIDByName(String name) {
        return new ArrayList<>();
    }

    public List<String> getListIDNativeLanguage() {
        return new ArrayList<>();
    }

    public List<String> getListIDNativePermission() {
        return new ArrayList<>();
    }

    public List<String> getListIDNativeIntro() {
        return new ArrayList<>();
    }
}
