/*
 * EditText that switches to the app font from AppState.appFont when it is inflated from XML. The
 * two constructors that take an AttributeSet read android:textStyle and pass it to loadTypeface,
 * which hands the font ID to FontLoader; the code-only constructor keeps the default typeface.
 */
package com.video.converter.audio.mp3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import app.resources.AppState;
import app.resources.FontLoader;

@SuppressLint("AppCompatCustomView")
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }
    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context, attrs);
    }

    /**
     * Every branch picks AppState.appFont, so normal, bold and any other style all load the same
     * font.
     */
    private Typeface loadTypeface(Context context, int textStyle) {
        int fontId = AppState.appFont;

        switch (textStyle) {
            case Typeface.NORMAL:
                fontId = AppState.appFont;
                break;

            case Typeface.BOLD:
                fontId = AppState.appFont;
                break;

            default:
                fontId = AppState.appFont;
                break;
        }

        return FontLoader.load(fontId, context);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        // Reads the raw textStyle attribute from the Android namespace, falling back to NORMAL
        // when the XML sets none.
        int textStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
        Typeface customFont = loadTypeface(context, textStyle);
        setTypeface(customFont);
    }

}
