/*
 * Draws a range seekbar whose pressed thumb swells into a larger bubble, sized by two dimension
 * resources, and shrinks back on release. A press sets isMinPressed or isMaxPressed and starts a
 * ValueAnimator that writes each frame into the shared bubbleBounds and invalidates; the four draw
 * hooks use those bounds while isAnimating is set, and otherwise compute a bubble centred on the
 * thumb rectangle. Growth lasts 200 ms and afterwards clears only isAnimating; the 300 ms shrink
 * is followed by a Handler reset of all three flags. Each press and each shrink first removes
 * pending resets from that Handler, so a stale reset cannot cut a later animation short.
 */
package com.video.converter.audio.mp3.videocut.seekbar.widgets;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;

import app.resources.BubbleDimenRes;

public class BubbleThumbRangeSeekbar  extends CrystalRangeSeekbar {

    /**
     * isMinPressed and isMaxPressed choose which thumb is drawn as a bubble. isAnimating means an
     * animation owns the geometry, so draws copy bubbleBounds instead of computing a centred
     * bubble.
     */
    private boolean isMinPressed = false;
    private boolean isMaxPressed = false;
    private boolean isAnimating = false;
    /**
     * new Handler() binds to the looper of the thread that creates the view; it only runs the
     * delayed flag resets, and removeCallbacksAndMessages(null) cancels every pending reset at
     * once.
     */
    private final Handler handler = new Handler();

    public BubbleThumbRangeSeekbar(Context context) {
        super(context);
    }

    public BubbleThumbRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleThumbRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scales width and height by separate factors, so the aspect ratio is not kept: a 40×40 thumb
     * scaled to 60×30 uses factors 1.5 and 0.75. Filtering is on for smoother scaled edges.
     */
    private Bitmap scaleBitmap(int reqWidth, int reqHeight, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale((float) reqWidth / width, (float) reqHeight / height);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private BubbleBounds bubbleBounds;

    /**
     * One animated frame: left, right, top and bottom place the oval in the shape hooks, while
     * width and height size the scaled bitmap in the bitmap hooks.
     */
    private class BubbleBounds {
        public float left;
        public float right;
        public float top;
        public float bottom;
        public float width;
        public float height;
    }

    @Override
    protected void init() {
        // Allocated before super.init() so the shared bounds exist before any parent setup that
        // follows; both animators write into this single instance.
        bubbleBounds = new BubbleBounds();
        super.init();
    }

    protected float getBubbleHeight() {
        return getResources().getDimension(BubbleDimenRes.bubble_thumb_height);
    }

    protected float getBubbleWith() {
        return getResources().getDimension(BubbleDimenRes.bubble_thumb_width);
    }

    @Override
    protected void drawLeftThumbShape(Canvas canvas, Paint paint, RectF rectF) {
        if (isMinPressed) {
            if (!isAnimating) {
                // Centres the bubble on the thumb: with bubble width 60 and thumb width 20, left
                // moves back by 30 - 10 = 20 and right becomes left + 60, so 20 px stick out on
                // each side. Top and bottom grow the same way from getLeftThumbRect().
                rectF.left -= (getBubbleWith()/2 - getThumbWidth()/2);
                rectF.right = rectF.left + getBubbleWith();
                rectF.top = getLeftThumbRect().top - (getBubbleHeight()/2 - getThumbHeight()/2);
                rectF.bottom = getLeftThumbRect().bottom + (getBubbleHeight()/2 - getThumbHeight()/2);
            } else {
                // During an animation the oval takes the frame the animator last wrote instead of
                // the computed bubble.
                rectF.left = bubbleBounds.left;
                rectF.right = bubbleBounds.right;
                rectF.top = bubbleBounds.top;
                rectF.bottom = bubbleBounds.bottom;
            }
            canvas.drawOval(rectF, paint);
        } else {
            // An unpressed thumb is drawn in the rectangle exactly as passed in.
            canvas.drawOval(rectF, paint);
        }
    }

    @Override
    protected void drawLeftThumbBitmap(Canvas canvas, Paint paint, RectF rectF, Bitmap thumb) {
        // Only the top-left corner is moved, because drawBitmap paints the scaled bitmap at its
        // own size, so its width and height decide the drawn extent.
        if (isMinPressed) {
            Bitmap bubble;
            if (!isAnimating) {
                bubble = scaleBitmap((int) getBubbleWith(), (int) getBubbleHeight(), thumb);
                rectF.top = getLeftThumbRect().top - (getBubbleHeight()/2 - getThumbHeight()/2);
                rectF.left -= (getBubbleWith()/2 - getThumbWidth()/2);
            } else {
                // Animated sizes are truncated to int, so a 47.8 px frame yields a 47 px bitmap.
                bubble = scaleBitmap(
                        (int) bubbleBounds.width, (int) bubbleBounds.height, thumb
                );
                rectF.top = bubbleBounds.top;
                rectF.left = bubbleBounds.left;
            }
            canvas.drawBitmap(bubble, rectF.left, rectF.top, paint);
        } else {
            canvas.drawBitmap(thumb, rectF.left, rectF.top, paint);
        }
    }

    @Override
    protected void drawRightThumbShape(Canvas canvas, Paint paint, RectF rectF) {
        // Mirrors drawLeftThumbShape for the right thumb, keyed on isMaxPressed and
        // getRightThumbRect().
        if (isMaxPressed) {
            if (!isAnimating) {
                rectF.left -=(getBubbleWith()/2 - getThumbWidth()/2);
                rectF.right = rectF.left + getBubbleWith();
                rectF.top = getRightThumbRect().top - (getBubbleHeight()/2 - getThumbHeight()/2);
                rectF.bottom = getRightThumbRect().bottom + (getBubbleHeight()/2 - getThumbHeight()/2);
            } else {
                rectF.left = bubbleBounds.left;
                rectF.right = bubbleBounds.right;
                rectF.top = bubbleBounds.top;
                rectF.bottom = bubbleBounds.bottom;
            }
            canvas.drawOval(rectF, paint);
        } else {
            canvas.drawOval(rectF, paint);
        }
    }

    @Override
    protected void drawRightThumbBitmap(Canvas canvas, Paint paint, RectF rectF, Bitmap thumb) {
        // Mirrors drawLeftThumbBitmap for the right thumb, keyed on isMaxPressed and
        // getRightThumbRect().
        if (isMaxPressed) {
            Bitmap bubble;
            if (!isAnimating) {
                bubble = scaleBitmap((int) getBubbleWith(), (int) getBubbleHeight(), thumb);
                rectF.top = getRightThumbRect().top - (getBubbleHeight()/2 - getThumbHeight()/2);
                rectF.left -= (getBubbleWith()/2 - getThumbWidth()/2);
            } else {
                bubble = scaleBitmap(
                        (int) bubbleBounds.width, (int) bubbleBounds.height, thumb
                );
                rectF.top = bubbleBounds.top;
                rectF.left = bubbleBounds.left;
            }
            canvas.drawBitmap(bubble, rectF.left, rectF.top, paint);
        } else {
            canvas.drawBitmap(thumb, rectF.left, rectF.top, paint);
        }
    }

    @Override
    protected void onActionDown(float x, float y) {
        // super.onActionDown runs first so getPressedThumb already reflects this touch when the
        // branches below test it.
        super.onActionDown(x, y);

        // A press within 300 ms of a release takes over from that release's pending reset.
        handler.removeCallbacksAndMessages(null);
        isMinPressed = false;
        isMaxPressed = false;
        isAnimating = true;

        // Only a thumb reported by super.onActionDown gets a bubble. A touch elsewhere sets
        // isAnimating without a thumb flag, so drawing stays unchanged.
        if (Thumb.MIN.equals(getPressedThumb())) {
            isMinPressed = true;
            animateThumbToBubble(Thumb.MIN);
        } else if (Thumb.MAX.equals(getPressedThumb())) {
            isMaxPressed = true;
            animateThumbToBubble(Thumb.MAX);
        }
    }

    @Override
    protected void onActionUp(float x, float y) {
        super.onActionUp(x, y);

        // Set before the shrink starts so draws copy bubbleBounds rather than recomputing the full
        // centred bubble.
        isAnimating = true;

        // getPressedThumb is read after super.onActionUp. Anything other than MIN, including no
        // thumb, starts a MAX shrink, which changes what is drawn only if isMaxPressed was set on
        // the press.
        if (Thumb.MIN.equals(getPressedThumb())) {
            animateBubbleToThumb(Thumb.MIN);
        } else {
            animateBubbleToThumb(Thumb.MAX);
        }
    }

    /**
     * Shrinks the bubble back to the thumb over 300 ms with overshoot tension 3. It starts from
     * the bubble centred on the thumb and ends at the thumb's rectangle.
     */
    protected void animateBubbleToThumb(Thumb thumb) {
        // The start rectangle uses the same centring formula as the draw hooks, so the first frame
        // matches the static bubble and the shrink begins without a jump.
        RectF bubble = new RectF();
        RectF to = Thumb.MIN.equals(thumb) ? getLeftThumbRect() : getRightThumbRect();
        bubble.left = to.left - (getBubbleWith()/2 - getThumbWidth()/2);
        bubble.right = bubble.left + getBubbleWith();
        bubble.top = to.top - (getBubbleHeight()/2 - getThumbHeight()/2);
        bubble.bottom = to.bottom + (getBubbleHeight()/2 - getThumbHeight()/2);

        PropertyValuesHolder pLeft = PropertyValuesHolder.ofFloat("left", bubble.left, to.left);
        PropertyValuesHolder pRight = PropertyValuesHolder.ofFloat("right", bubble.right, to.right);
        PropertyValuesHolder pTop = PropertyValuesHolder.ofFloat("top", bubble.top, to.top);
        PropertyValuesHolder pBottom = PropertyValuesHolder.ofFloat("bottom", bubble.bottom, to.bottom);
        PropertyValuesHolder pWidth = PropertyValuesHolder.ofFloat("width", getBubbleWith(), getThumbWidth());
        PropertyValuesHolder pHeight = PropertyValuesHolder.ofFloat("height", getBubbleHeight(), getThumbHeight());
        ValueAnimator translate = ValueAnimator.ofPropertyValuesHolder(pLeft, pRight, pTop, pBottom, pWidth, pHeight);
        translate.setDuration(300);
        translate.setInterpolator(new OvershootInterpolator(3));
        translate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame overwrites the shared bubbleBounds that the draw hooks copy while
                // isAnimating is true, then invalidate() schedules a redraw with it.
                bubbleBounds.left = (float) animation.getAnimatedValue("left");
                bubbleBounds.right = (float) animation.getAnimatedValue("right");
                bubbleBounds.top = (float) animation.getAnimatedValue("top");
                bubbleBounds.bottom = (float) animation.getAnimatedValue("bottom");
                bubbleBounds.width = (float) animation.getAnimatedValue("width");
                bubbleBounds.height = (float) animation.getAnimatedValue("height");
                invalidate();
            }
        });
        translate.start();

        // The delay matches the 300 ms duration, so draws fall back to the plain thumb once the
        // animation ends. A growth's pending reset is dropped, so it can't end the shrink early.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        isAnimating = false;
                        isMinPressed = false;
                        isMaxPressed = false;
                    }
                }, 300
        );
    }

    /**
     * Grows the pressed thumb into the bubble over 200 ms with overshoot tension 5, the reverse of
     * animateBubbleToThumb: from the thumb's rectangle and size to the centred bubble rectangle
     * and bubble size. It cancels no callbacks itself, relying on onActionDown having cleared them
     * just before.
     */
    protected void animateThumbToBubble(Thumb pressed) {
        // Serves only as a holder for the target corners; its width and height stay unset because
        // the size targets come from getThumbWidth and getBubbleWith directly.
        BubbleBounds bubble = new BubbleBounds();
        RectF from = Thumb.MIN.equals(pressed) ? getLeftThumbRect() : getRightThumbRect();
        bubble.left = from.left - (getBubbleWith()/2 - getThumbWidth()/2);
        bubble.right = bubble.left + getBubbleWith();
        bubble.top = from.top - (getBubbleHeight()/2 - getThumbHeight()/2);
        bubble.bottom = from.bottom + (getBubbleHeight()/2 - getThumbHeight()/2);

        PropertyValuesHolder pLeft = PropertyValuesHolder.ofFloat("left", from.left, bubble.left);
        PropertyValuesHolder pRight = PropertyValuesHolder.ofFloat("right", from.right, bubble.right);
        PropertyValuesHolder pTop = PropertyValuesHolder.ofFloat("top", from.top, bubble.top);
        PropertyValuesHolder pBottom = PropertyValuesHolder.ofFloat("bottom", from.bottom, bubble.bottom);
        PropertyValuesHolder pWidth = PropertyValuesHolder.ofFloat("width", getThumbWidth(), getBubbleWith());
        PropertyValuesHolder pHeight = PropertyValuesHolder.ofFloat("height", getThumbHeight(), getBubbleHeight());
        ValueAnimator translate = ValueAnimator.ofPropertyValuesHolder(pLeft, pRight, pTop, pBottom, pWidth, pHeight);
        translate.setDuration(200);
        translate.setInterpolator(new OvershootInterpolator(5));
        translate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bubbleBounds.left = (float) animation.getAnimatedValue("left");
                bubbleBounds.right = (float) animation.getAnimatedValue("right");
                bubbleBounds.top = (float) animation.getAnimatedValue("top");
                bubbleBounds.bottom = (float) animation.getAnimatedValue("bottom");
                bubbleBounds.width = (float) animation.getAnimatedValue("width");
                bubbleBounds.height = (float) animation.getAnimatedValue("height");
                invalidate();
            }
        });
        translate.start();

        // Clears only isAnimating after the 200 ms growth. The thumb flag stays set until release,
        // so drawing switches to the computed centred bubble.
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        isAnimating = false;
                    }
                }, 200
        );
    }
}
