// Stands for android-video-trimmer's TrimmerUtils.getColor (com.github.a914-gowtham, served only
// by JitPack): a colour resource's value.
package theme;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ColorResolver {

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
