/*
 * Holds the page indicator's settings and current state as plain fields behind getters and setters
 * that perform no checks. Painter reads the colours, radius and orientation on every draw, so a
 * change takes effect on the next one. Numbers default to 0 and booleans to false; the animation
 * type starts as NONE, the orientation as HORIZONTAL, and the interactive mode as null until it is
 * set.
 */
package model;

import app.animation.AnimationType;

/**
 * Settings and state of the page indicator, shared by the parts that read its attributes, measure
 * it and draw it.
 */
public class IndicatorConfig {
    /**
     * Stored as given, with no unit or range enforced here.
     */
    private long animationDuration;
    private boolean interactive;
    /**
     * Stays NONE until a type is set.
     */
    private AnimationType animationType = AnimationType.NONE;
    /**
     * Null until setInteractiveMode is called.
     */
    private InteractiveMode interactiveMode;
    private boolean autoPlay;
    private long autoPlayDuration;
    /**
     * Painter fills unselected dots with this colour, and selected dots and animated shapes with
     * selectedColor.
     */
    private int backgroundColor;
    private int selectedColor;
    private int drawableRes;
    private boolean visible;
    private boolean fadeEnabled;
    /**
     * Nothing here ties the positions below to this count; their setters accept any int, including
     * out-of-range or negative values.
     */
    private int count;
    private int selectedPosition;
    private int currentPosition;
    private int lastSelectedPosition;
    /**
     * Painter uses this as the dot radius and as the corner radius of the worm bars.
     */
    private int radius;
    /**
     * Decides whether Painter applies animation values to x or to y.
     */
    private Orientation orientation = Orientation.HORIZONTAL;
    private int padding;
    private float scaleFactor;
    private int strokeWidth;
    /**
     * The view size and the four paddings are stored as given, without any check against each
     * other.
     */
    private int viewWidth;
    private int viewHeight;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public long getAnimationDuration() {
        return animationDuration;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    public void setInteractiveMode(InteractiveMode interactiveMode) {
        this.interactiveMode = interactiveMode;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setAutoPlayDuration(long autoPlayDuration) {
        this.autoPlayDuration = autoPlayDuration;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getLastSelectedPosition() {
        return lastSelectedPosition;
    }

    public void setLastSelectedPosition(int lastSelectedPosition) {
        this.lastSelectedPosition = lastSelectedPosition;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }
}
