package app.builder;

import animation.AnimationValue;

/**
 * Holds the callback through which the indicator's animators report each new value.
 */
public class AnimationBuilder {
    public interface AnimationCallback {
        void onValueUpdated(AnimationValue value);
    }
}
