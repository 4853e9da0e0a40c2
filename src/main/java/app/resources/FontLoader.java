package app.resources;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/**
 * Loads the app's font from its font resource (AppState.appFont = FontIds.appFont).
 */
public abstract class FontLoader {

    public static Typeface load(int fontId, Context context) {
        return ResourcesCompat.getFont(context, fontId);
    }
}
