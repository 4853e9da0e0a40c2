package zc;

import android.app.Activity;

/**
 * A full-screen ad that can be shown over an activity.
 */
public interface a_2 {
    void a(Activity activity);
}
