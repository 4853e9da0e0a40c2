package utils;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to pixels of the current screen.
 */
public class DimenUtils {
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
