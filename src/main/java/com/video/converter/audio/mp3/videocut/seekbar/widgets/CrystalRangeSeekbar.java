/*
 * Draws and handles a two-thumb range bar. Thumb positions are kept as fractions from 0 to 1, and
 * touch x is turned into a fraction. A MIN thumb can never pass MAX, nor MAX pass MIN. The
 * selected values come from mapping those fractions onto minValue..maxValue. Subclasses hook in
 * through the protected draw methods and the touch-down and touch-up callbacks, and read the thumb
 * rectangles that onDraw fills.
 */
package com.video.converter.audio.mp3.videocut.seekbar.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb range seekbar: a bar with a MIN and a MAX thumb that the user drags to pick a range
 * between the minimum and maximum values. BubbleThumbRangeSeekbar draws its thumbs through the
 * draw hooks and animates them from the touch hooks.
 */
public class CrystalRangeSeekbar extends View {

    public interface OnRangeSeekbarChangeListener {
        void valueChanged(Number minValue, Number maxValue);
    }

    protected enum Thumb {MIN, MAX}

    private float minValue = 0f;
    private float maxValue = 100f;
    // Thumb positions as fractions of the bar, 0 to 1.
    private float normalizedMin = 0f;
    /**
     * Setting the bounds leaves these fractions unchanged, so a new range keeps the thumbs in the
     * same relative places.
     */
    private float normalizedMax = 1f;
    private float thumbWidth;
    private float thumbHeight;
    private float barHeight;
    private Paint paint;
    private RectF leftThumbRect;
    private RectF rightThumbRect;
    private RectF barRect;
    /**
     * Null while no thumb is held, and touch moves are then ignored.
     */
    private Thumb pressedThumb;
    private OnRangeSeekbarChangeListener listener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        float density = getResources().getDisplayMetrics().density;
        thumbWidth = 16 * density;
        thumbHeight = 16 * density;
        barHeight = 4 * density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftThumbRect = new RectF();
        rightThumbRect = new RectF();
        barRect = new RectF();
    }

    /**
     * Only stores the bound. It neither redraws nor notifies, so a listener attached afterwards
     * reports the new range.
     */
    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        // The listener is called right away with the current range, so the caller gets the
        // starting values without a touch.
        notifyListener();
    }

    public Number getSelectedMinValue() {
        // The fraction is mapped onto the range: with min 0, max 60 and fraction 0.25 this gives
        // 15.0.
        return minValue + normalizedMin * (maxValue - minValue);
    }

    public Number getSelectedMaxValue() {
        return minValue + normalizedMax * (maxValue - minValue);
    }

    protected float getThumbWidth() {
        return thumbWidth;
    }

    protected float getThumbHeight() {
        return thumbHeight;
    }

    protected RectF getLeftThumbRect() {
        return leftThumbRect;
    }

    protected RectF getRightThumbRect() {
        return rightThumbRect;
    }

    protected Thumb getPressedThumb() {
        return pressedThumb;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    // x of a thumb's left edge for a fraction of the bar
    private float thumbLeft(float normalized) {
        // The usable track is the width minus both paddings and one thumb width, so fraction 1
        // puts the thumb's right edge at the right padding.
        return getPaddingLeft() + normalized * (getWidth() - getPaddingLeft() - getPaddingRight() - thumbWidth);
    }

    private float toNormalized(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - thumbWidth;
        if (width <= 0) return 0f;
        // The inverse of thumbLeft, measured from the thumb's center. With width 200, no padding
        // and a 48 px thumb, the track is 152 px. Then x = 100 gives (100 - 24) / 152 = 0.5, and
        // thumbLeft(0.5) = 76 puts the center back at 100. Values outside the track are clamped to
        // 0 or 1, and a view too narrow for a thumb gives 0.
        return Math.max(0f, Math.min(1f, (x - getPaddingLeft() - thumbWidth / 2) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Twice the thumb, so a thumb that grows while pressed still fits.
        int height = (int) (thumbHeight * 2) + getPaddingTop() + getPaddingBottom();
        // The width is taken from the spec as is. At density 2 a thumb is 32 px, so the wanted
        // height is 64 px plus padding.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        // The bar is inset by half a thumb at each end, so the thumb centers at fractions 0 and 1
        // land exactly on its ends.
        barRect.set(getPaddingLeft() + thumbWidth / 2, centerY - barHeight / 2,
                getWidth() - getPaddingRight() - thumbWidth / 2, centerY + barHeight / 2);
        paint.setColor(Color.GRAY);
        canvas.drawRect(barRect, paint);

        leftThumbRect.set(thumbLeft(normalizedMin), centerY - thumbHeight / 2,
                thumbLeft(normalizedMin) + thumbWidth, centerY + thumbHeight / 2);
        rightThumbRect.set(thumbLeft(normalizedMax), centerY - thumbHeight / 2,
                thumbLeft(normalizedMax) + thumbWidth, centerY + thumbHeight / 2);

        paint.setColor(Color.WHITE);
        // The white segment between the two thumb centers marks the selected range.
        canvas.drawRect(leftThumbRect.centerX(), barRect.top, rightThumbRect.centerX(), barRect.bottom, paint);
        drawLeftThumbShape(canvas, paint, leftThumbRect);
        drawRightThumbShape(canvas, paint, rightThumbRect);
    }

    protected void drawLeftThumbShape(Canvas canvas, Paint paint, RectF rectF) {
        canvas.drawOval(rectF, paint);
    }

    protected void drawRightThumbShape(Canvas canvas, Paint paint, RectF rectF) {
        canvas.drawOval(rectF, paint);
    }

    protected void drawLeftThumbBitmap(Canvas canvas, Paint paint, RectF rectF, Bitmap thumb) {
        canvas.drawBitmap(thumb, rectF.left, rectF.top, paint);
    }

    protected void drawRightThumbBitmap(Canvas canvas, Paint paint, RectF rectF, Bitmap thumb) {
        canvas.drawBitmap(thumb, rectF.left, rectF.top, paint);
    }

    // Picks the thumb nearest to x, if x falls on one of them.
    protected void onActionDown(float x, float y) {
        float left = thumbLeft(normalizedMin) + thumbWidth / 2;
        float right = thumbLeft(normalizedMax) + thumbWidth / 2;
        float toLeft = Math.abs(x - left);
        float toRight = Math.abs(x - right);
        // A touch more than one thumb width from both centers selects nothing. With a 48 px thumb,
        // a tap 60 px away is handed to the base view.
        if (Math.min(toLeft, toRight) > thumbWidth) {
            pressedThumb = null;
        } else if (toLeft == toRight) {
            // Thumbs on top of each other: take the one that can still move away from its end.
            pressedThumb = normalizedMin > 0.5f ? Thumb.MIN : Thumb.MAX;
        } else {
            pressedThumb = toLeft < toRight ? Thumb.MIN : Thumb.MAX;
        }
    }

    protected void onActionUp(float x, float y) {
    }

    private void trackTouch(float x) {
        float value = toNormalized(x);
        if (Thumb.MIN.equals(pressedThumb)) {
            // Clamping to the other thumb's fraction is what keeps MIN never above MAX.
            normalizedMin = Math.min(value, normalizedMax);
        } else if (Thumb.MAX.equals(pressedThumb)) {
            normalizedMax = Math.max(value, normalizedMin);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event.getX(), event.getY());
                if (pressedThumb == null) return super.onTouchEvent(event);
                setPressed(true);
                invalidate();
                // Stops a scrolling parent from taking over the drag once a thumb is held.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    trackTouch(event.getX());
                    invalidate();
                    notifyListener();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    // The final x is applied before release, so a lift away from the last move
                    // still counts.
                    trackTouch(event.getX());
                    // The hook runs while the pressed thumb is still known.
                    onActionUp(event.getX(), event.getY());
                    pressedThumb = null;
                    setPressed(false);
                    invalidate();
                    notifyListener();
                }
                break;
        }
        // Every event is reported as consumed, except a touch-down that missed both thumbs or a
        // disabled view.
        return true;
    }
}
