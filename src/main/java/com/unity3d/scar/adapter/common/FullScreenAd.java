package com.unity3d.scar.adapter.common;

import android.app.Activity;

/**
 * A full-screen ad that can be shown over an activity.
 */
public interface FullScreenAd {
    void show(Activity activity);
}
