/*
 * A ProgressBar that tints its indeterminate (spinning) drawable with the color resolved for
 * ColorIds2.progressTint. Each of the three constructors runs the superclass setup first and then
 * applies the tint, so bars built in code and from XML look the same.
 */
package com.video.converter.audio.mp3.videocut.utils;

import theme.ColorResolver;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import app.resources.ColorIds2;

public class CustomProgress extends ProgressBar {

    public CustomProgress(Context context) {
        super(context);
        setTintColor(context);
    }

    public CustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTintColor(context);
    }

    public CustomProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTintColor(context);
    }

    private void setTintColor(Context context) {
        int color = ColorResolver.getColor(context, ColorIds2.progressTint);
        Drawable progressDrawable = getIndeterminateDrawable();
        // MULTIPLY blends the tint with the drawable's existing colors rather than painting over
        // them.
        progressDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
}
