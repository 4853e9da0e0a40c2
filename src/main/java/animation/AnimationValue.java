package animation;

/**
 * The current value of an indicator animation: where the animated shape starts and ends along
 * the indicator, in pixels.
 */
public class AnimationValue {
    private int startValue;
    private int endValue;

    public int getStartValue() {
        return startValue;
    }

    public void setStartValue(int startValue) {
        this.startValue = startValue;
    }

    public int getEndValue() {
        return endValue;
    }

    public void setEndValue(int endValue) {
        this.endValue = endValue;
    }
}
