package navigation;

import android.content.Intent;

/**
 * A screen that starts the next screen for the app and hears when its ads start or stop loading.
 */
public interface IntentLauncher {
    void launchIntent(Intent intent);

    void onAdStateChanged(boolean isLoading);
}
