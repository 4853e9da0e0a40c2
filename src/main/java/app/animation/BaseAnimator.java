package app.animation;

import android.animation.Animator;

import app.builder.AnimationBuilder;

/**
 * Base of the indicator's animators: the callback told of each value, the animator built by the
 * subclass and the length of a whole animation.
 */
public abstract class BaseAnimator {
    protected AnimationBuilder.AnimationCallback listener;
    protected Animator animator;
    protected long animationDuration = 350;

    public BaseAnimator(AnimationBuilder.AnimationCallback listener) {
        this.listener = listener;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public abstract Animator createAnimatorSet();

    public abstract BaseAnimator seekTo(float fraction);
}
