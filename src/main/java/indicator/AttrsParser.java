/*
 * Copies a custom view's XML attributes into a shared IndicatorConfig, replacing missing values
 * with defaults and clamping out-of-range ones. load reads visibility and position, then colours,
 * then animation, then layout, and finally recycles the array. readLayout must run after
 * readAnimation because the stroke width it keeps depends on the animation type already stored in
 * the config. Two helpers map stored integers to enum constants and fall back to a default for
 * unknown values.
 */
package indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import app.animation.AnimationType;
import attrs.AttrIds;
import model.IndicatorConfig;
import model.InteractiveMode;
import model.Orientation;
import utils.DimenUtils;

public class AttrsParser {
    private IndicatorConfig config;

    public AttrsParser(IndicatorConfig config) {
        this.config = config;
    }

    /**
     * Maps 0 to 9 in the order of the cases below; any other value gives NONE.
     */
    private AnimationType toAnimationType(int id) {
        switch (id) {
            case 0: return AnimationType.NONE;
            case 1: return AnimationType.COLOR;
            case 2: return AnimationType.SCALE;
            case 3: return AnimationType.WORM;
            case 4: return AnimationType.SLIDE;
            case 5: return AnimationType.FILL;
            case 6: return AnimationType.THIN_WORM;
            case 7: return AnimationType.DROP;
            case 8: return AnimationType.SWAP;
            case 9: return AnimationType.SCALE_DOWN;
        }
        return AnimationType.NONE;
    }

    /**
     * Maps 0, 1 and 2 to On, Off and Auto; any other value gives Auto.
     */
    private InteractiveMode toInteractiveMode(int id) {
        switch (id) {
            case 0: return InteractiveMode.On;
            case 1: return InteractiveMode.Off;
            case 2: return InteractiveMode.Auto;
        }
        return InteractiveMode.Auto;
    }

    private void readAnimation(TypedArray typedArray) {
        boolean interactive = typedArray.getBoolean(AttrIds.interactive, false);
        long animationDuration = typedArray.getInt(AttrIds.animationDuration, 350);
        // Negative durations are clamped to 0 ms; the default is 350 ms. The 3000 ms auto-play
        // duration below is not clamped.
        if (animationDuration < 0) {
            animationDuration = 0;
        }
        AnimationType animationType = toAnimationType(typedArray.getInt(AttrIds.animationType, AnimationType.NONE.ordinal()));
        InteractiveMode interactiveMode = toInteractiveMode(typedArray.getInt(AttrIds.interactiveMode, InteractiveMode.Off.ordinal()));
        boolean autoPlay = typedArray.getBoolean(AttrIds.autoPlay, false);
        long autoPlayDuration = typedArray.getInt(AttrIds.autoPlayDuration, 3000);
        config.setAnimationDuration(animationDuration);
        config.setInteractive(interactive);
        config.setAnimationType(animationType);
        config.setInteractiveMode(interactiveMode);
        config.setAutoPlay(autoPlay);
        config.setAutoPlayDuration(autoPlayDuration);
    }

    private void readColors(TypedArray typedArray) {
        // Unset colours fall back to a translucent white (alpha 0x33) for unselected items and
        // opaque white for the selected one.
        int unselectedColor = typedArray.getColor(AttrIds.backgroundColor, Color.parseColor("#33ffffff"));
        int selectedColor = typedArray.getColor(AttrIds.selectedColor, Color.parseColor("#ffffff"));
        config.setBackgroundColor(unselectedColor);
        config.setSelectedColor(selectedColor);
    }

    private void readVisibility(TypedArray typedArray) {
        int drawableRes = typedArray.getResourceId(AttrIds.drawableRes, -1);
        boolean visible = typedArray.getBoolean(AttrIds.visible, true);
        boolean fadeEnabled = typedArray.getBoolean(AttrIds.fadeEnabled, false);
        int count = typedArray.getInt(AttrIds.count, -1);
        // A missing count attribute (read as -1) means three items.
        if (count == -1) count = 3;
        int position = typedArray.getInt(AttrIds.position, 0);
        // Negative positions fall back to 0; otherwise keep within the last item when there are items
        if (position < 0) {
            position = 0;
        } else if (count > 0 && position > count - 1) {
            position = count - 1;
        }
        config.setDrawableRes(drawableRes);
        config.setVisible(visible);
        config.setFadeEnabled(fadeEnabled);
        config.setCount(count);
        // Selected, current and last-selected positions all start equal, so the drawer initially
        // treats just this one item as selected.
        config.setSelectedPosition(position);
        config.setCurrentPosition(position);
        config.setLastSelectedPosition(position);
    }

    private void readLayout(TypedArray typedArray) {
        // A stored value of 0 means horizontal; any other value means vertical.
        Orientation orientation = (typedArray.getInt(AttrIds.orientation, Orientation.HORIZONTAL.ordinal()) == 0) ? Orientation.HORIZONTAL : Orientation.VERTICAL;
        // getDimension returns pixels as a float, and the cast truncates them. Radius and padding
        // default to 6 dp and 8 dp, and negative values become 0.
        int radius = (int) typedArray.getDimension(AttrIds.radius, DimenUtils.dpToPx(6));
        if (radius < 0) radius = 0;
        int padding = (int) typedArray.getDimension(AttrIds.padding, DimenUtils.dpToPx(8));
        if (padding < 0) padding = 0;
        float scaleFactor = typedArray.getFloat(AttrIds.scaleFactor, 0.7f);
        // Keeps the scale within 0.3 to 1, so 1.5 becomes 1 and 0.1 becomes 0.3.
        if (scaleFactor < 0.3f) {
            scaleFactor = 0.3f;
        } else if (scaleFactor > 1) {
            scaleFactor = 1;
        }
        int stroke = (int) typedArray.getDimension(AttrIds.strokeWidth, DimenUtils.dpToPx(1));
        // The stroke defaults to 1 dp and may not exceed the radius; with radius 4 and stroke 6,
        // the stroke becomes 4.
        if (stroke > radius) stroke = radius;
        // The stroke is only used by the fill animation
        if (config.getAnimationType() != AnimationType.FILL) stroke = 0;
        config.setRadius(radius);
        config.setOrientation(orientation);
        config.setPadding(padding);
        config.setScaleFactor(scaleFactor);
        config.setStrokeWidth(stroke);
    }

    public void load(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.styleable, 0, 0);
        readVisibility(typedArray);
        readColors(typedArray);
        readAnimation(typedArray);
        readLayout(typedArray);
        // The TypedArray is recycled after the last read and must not be used after this call.
        typedArray.recycle();
    }
}
