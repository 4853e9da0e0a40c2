/*
 * TextView that applies the app font from AppState.appFont through FontLoader in both of its
 * constructors. Both take an AttributeSet, because applyCustomFont reads android:textStyle from it
 * before loading the font.
 */
package com.video.converter.audio.mp3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.resources.AppState;
import app.resources.FontLoader;

@SuppressLint("AppCompatCustomView")
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context, attrs);
    }

    /**
     * Each case yields AppState.appFont, so a bold textStyle still loads the same font ID as
     * normal text.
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
        // A missing textStyle attribute falls back to NORMAL.
        int textStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
        Typeface customFont = loadTypeface(context, textStyle);
        setTypeface(customFont);
    }

}
