package tbs.scene.animation.tween;

public class DoubleTween extends AbstractTween implements Tweenable {
    private double value;
    private double startValue;
    private double endValue;

    public DoubleTween(double startValue, double endValue, int duration) {
        this(startValue, endValue, duration, null, 0);
    }

    public DoubleTween(double startValue, double endValue, int duration, Interpolator interpolator) {
        this(startValue, endValue, duration, interpolator, 0);
    }

    public DoubleTween(double startValue, double endValue, int duration, Interpolator interpolator, int startDelay) {
        super(duration, interpolator, startDelay);
        this.startValue = startValue;
        this.endValue = endValue;
    }

    /**
     * Swapping the endpoints makes every other cycle run backward.
     */
    @Override
    protected void onReverse() {
        double tmp = startValue;
        startValue = endValue;
        endValue = tmp;
    }

    /**
     * The value that the Tweenable is configured to increase or decrease from. The
     * current value can go below (or above) this in case your interpolation curve
     * uses backsets or elasticity.
     */
    public final double getStartValue() {
        return startValue;
    }

    /**
     * The value that the Tweenable is configured to increase or decrease to. The
     * current value can go below (or above) this in case your interpolation curve
     * uses backsets or elasticity.
     */
    public double getEndValue() {
        return endValue;
    }

    public final void setValue(double value) {
        this.value = value;
    }

    @Override
    public float getValue() {
        return (float)value;
    }

    protected int multiplyDivide(int startValue, int endValue, int time) {
        return (startValue * endValue) / time;
    }

    @Override
    protected void applyProgress(int time) {
        // Avoids dividing by zero; a negative time shows the start value and any other time shows
        // the end value.
        if (getDuration() == 0) {
            if (time < 0) {
                value = startValue;
            } else {
                value = endValue;
            }
            return;
        }

        // Start 10, end 20, duration 200 and time 50 give 12.5. An overshooting interpolator can
        // push time outside [0, duration], so the value can leave the range.
        value = startValue + ((endValue - startValue) * time) / (double)getDuration();
    }
}
