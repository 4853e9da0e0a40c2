/*
 * Drives a two-step integer animation that writes its values into one shared AnimationValue and
 * passes it to the AnimationCallback on every frame. setRange builds an AnimatorSet of two
 * ValueAnimators, each half the configured duration, played one after the other. It rebuilds the
 * set only when the center, offset or direction change. Each step writes either the start or the
 * end value of the target, depending on the step and the reversed flag, and seekTo sets the play
 * position by hand from a fraction.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.List;

import app.builder.AnimationBuilder;
import animation.AnimationValue;

public class SequenceAnimator extends BaseAnimator {

    /**
     * Reused across rebuilds; every animator update writes into this same object.
     */
    private AnimationValue target = new AnimationValue();
    int startPosition;
    int endPosition;
    int centerX;
    int centerY;
    int offset;
    boolean reversed;

    public SequenceAnimator(AnimationBuilder.AnimationCallback callback) {
        super(callback);
    }

    /**
     * When not reversed, the first step (forward false) moves the start value and the second step
     * moves the end value; reversed swaps them. The callback receives the same target object each
     * time.
     */
    private void applyAnimatedValue(AnimationValue target, ValueAnimator animator, boolean forward) {
        int value = (int) animator.getAnimatedValue();
        if (reversed) {
            if (!forward) {
                target.setEndValue(value);
            } else {
                target.setStartValue(value);
            }
        } else {
            if (!forward) {
                target.setStartValue(value);
            } else {
                target.setEndValue(value);
            }
        }
        AnimationBuilder.AnimationCallback callback = listener;
        if (callback != null) {
            callback.onValueUpdated(target);
        }
    }

    @Override
    public AnimatorSet createAnimatorSet() {
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        return set;
    }

    /**
     * Computes corner points around the center. For example, center (100, 50) with offset 10 gives
     * (90, 40) to (110, 60), and reverse swaps the two corners.
     */
    Bounds computeBounds(boolean reverse) {
        int startX, startY, endX, endY;
        if (reverse) {
            startX = centerX + offset;
            startY = centerY + offset;
            endX = centerX - offset;
            endY = centerY - offset;
        } else {
            startX = centerX - offset;
            startY = centerY - offset;
            endX = centerX + offset;
            endY = centerY + offset;
        }
        return new Bounds(startX, startY, endX, endY);
    }

    ValueAnimator createAnimator(int start, int end, long duration,
                                 boolean forward, AnimationValue target) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                applyAnimatedValue(target, animator, forward);
            }
        });
        return animator;
    }

    /**
     * Returns this for chaining. Child durations are fixed when setRange builds the set, so this
     * must be called before setRange to shape the two steps.
     */
    public SequenceAnimator setDuration(long duration) {
        super.setAnimationDuration(duration);
        return this;
    }

    /**
     * Duration is not compared, so changing only the duration never triggers a rebuild.
     */
    boolean hasChanged(int centerX, int centerY, int offset, boolean reversed) {
        if (this.centerX != centerX) {
            return true;
        }
        if (this.centerY != centerY) {
            return true;
        }
        if (this.offset != offset) {
            return true;
        }
        return this.reversed != reversed;
    }

    @Override
    public SequenceAnimator seekTo(float fraction) {

        if (animator == null) return this;
        // For example, with a duration of 300 and halves of 150, a fraction of 0.7 gives 210 ms:
        // the first child is set to 150 and the second to 60. Each child is capped at its own
        // length, and the cast relies on setRange having added only ValueAnimators.
        long playTime = (long) (fraction * animationDuration);
        long remaining = playTime;

        // The play time is spread over the child animators in playing order.
        List<Animator> animations = ((AnimatorSet) animator).getChildAnimations();
        for (Animator animation : animations) {
            ValueAnimator item = (ValueAnimator) animation;
            long duration = item.getDuration();
            long time = remaining <= duration ? remaining : duration;
            item.setCurrentPlayTime(time);
            remaining -= time;
        }
        return this;
    }

    public SequenceAnimator setRange(int centerX, int centerY, int offset, boolean reversed) {

        // A fresh instance has these fields at 0 and false, so a first call with exactly those
        // values builds no set.
        if (hasChanged(centerX, centerY, offset, reversed)) {
            animator = createAnimatorSet();
            this.centerX = centerX;
            this.centerY = centerY;
            this.offset = offset;
            this.reversed = reversed;

            // startPosition and endPosition use only the x center; the target holds these values
            // before any frame runs.
            startPosition = centerX - offset;
            endPosition = centerX + offset;

            target.setStartValue(startPosition);
            target.setEndValue(endPosition);

            Bounds bounds = computeBounds(reversed);

            // Halving uses integer division, so 301 ms gives two 150 ms steps. The first step
            // animates from bounds.startX to bounds.startY and the second from bounds.endX to
            // bounds.endY. With center (100, 50), offset 10 and not reversed, that is 90 to 40,
            // then 110 to 60.
            long duration = animationDuration / 2;
            ValueAnimator animator1 = createAnimator(bounds.startX,
                    bounds.startY, duration, false, target);
            ValueAnimator animator2 = createAnimator(bounds.endX,
                    bounds.endY, duration, true, target);

            ((AnimatorSet) animator).playSequentially(animator1, animator2);
        }
        return this;
    }

    /**
     * Immutable start and end corners produced by computeBounds.
     */
    class Bounds {
        final int startX;
        final int startY;
        final int endX;
        final int endY;

        Bounds(int startX, int startY, int endX, int endY) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
        }
    }
}
