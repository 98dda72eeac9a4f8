package tbs.scene.animation.tween;

/**
 * A class that modifies the relation between the duration of an Tween
 * and its current time by applying an algorithm to it.
 */
public class Interpolator {

    private final int type;
    private final int curve;
    private final float strength;

    /**
     * Creates an Interpolator of the given type and curve.
     */
    private Interpolator(int type, int curve) {
        this(type, curve, 1);
    }

    public int interpolate(int time, int duration) {
        // Both ends are clamped so every curve hits 0 and duration exactly; the result is in the
        // same milliseconds as time.
        if (time <= 0 || duration <= 0) {
            return 0;
        }

        if (time >= duration) {
            return duration;
        }

        // Map time onto range [0..1]
        double t = (double)time / (double)duration;

        switch (type) {
            case 0: // Ease In
                t = applyCurve(t);
                break;
            case 1: // Ease Out
                // Ease out mirrors the curve. For the quadratic curve at t = 0.75 this gives 1 -
                // 0.0625 = 0.9375.
                t = 1 - applyCurve(1 - t);
                break;
            case 2: // Ease In/Out
                // Each half uses the curve squeezed into half the time. For the quadratic curve at
                // t = 0.25 this gives applyCurve(0.5) / 2 = 0.125.
                if (t < 0.5) {
                    t = applyCurve(2 * t) / 2;
                } else {
                    t = 1 - (applyCurve(2 - 2 * t) / 2);
                }
                break;
        }

        // Blends the curve with linear progress. Every instance built here uses strength 1, so the
        // blend is skipped.
        if (strength != 1) {
            t = strength * t + (1 - strength) * ((double)time / (double)duration);
        }
        // Time 250 of 1000 with EASE_IN_QUAD gives 0.0625 * 1000 = 62.5, which rounds to 63.
        return (int)Math.round(t * duration);
    }

    /**
     * Curves 5 and 6 can leave [0, 1]. Curve 5 at 0.5 is 0.125 + 0.25 - 0.5 = -0.125, so the value
     * dips before the start.
     */
    protected double applyCurve(double t) {
        switch (curve) {
            case 1: return t * t;
            case 2: return t * t * t;
            case 3: return (t * t) * (t * t);
            case 4: return (t * t) * (t * t) * t;
            case 5: return t * t * t + t * t - t;
            case 6: return t * t * (t * t * t * 2 + t * t - 4 * t + 2) * (float) -Math.sin(t * 3.5 * Math.PI);
            default: return t;
        }
    }

    /**
     * No interpolation for the animation.
     */
    public final static Interpolator NONE = new Interpolator(0, 0);
    /**
     * Ease In to the animation with a quadratic curve.
     */
    public final static Interpolator EASE_IN_QUAD = new Interpolator(0, 1);
    /**
     * Ease Out from the animation with a quadratic curve.
     */
    public final static Interpolator EASE_OUT_QUAD = new Interpolator(1, 1);
    /**
     * Ease into and out from the animation with a quadratic curve.
     */
    public final static Interpolator EASE_IN_OUT_QUAD = new Interpolator(2, 1);
    /**
     * Ease In to the animation with a fifth-power curve.
     */
    public final static Interpolator EASE_IN_QUARTIC = new Interpolator(0, 4);
    /**
     * Ease Out from the animation with a fifth-power curve.
     */
    public final static Interpolator EASE_OUT_QUARTIC = new Interpolator(1, 4);
    /**
     * Ease into and out from the animation with a fifth-power curve.
     */
    public final static Interpolator EASE_IN_OUT_QUARTIC = new Interpolator(2, 4);

    /**
     * Ease In to the animation with a cubic curve that swings back first.
     */
    public final static Interpolator EASE_IN_QUINTIC = new Interpolator(0, 5);

    /**
     * Ease out from the animation with a cubic curve that overshoots.
     */
    public final static Interpolator EASE_OUT_QUINTIC = new Interpolator(1, 5);

    /**
     * Ease into and out from the animation with a cubic curve that swings back.
     */
    public final static Interpolator EASE_IN_OUT_QUINTIC = new Interpolator(2, 5);

    /**
     * Ease In to the animation with an oscillating sine-based curve.
     */
    public final static Interpolator EASE_IN_SINE = new Interpolator(0, 6);
    /**
     * Ease Out from the animation with an oscillating sine-based curve.
     */
    public final static Interpolator EASE_OUT_SINE = new Interpolator(1, 6);
    /**
     * Ease into and out from the animation with an oscillating sine-based curve.
     */
    public final static Interpolator EASE_IN_OUT_SINE = new Interpolator(2, 6);

    /**
     * Creates an Interpolator of the given type, curve and strength.
     */
    private Interpolator(int type, int curve, double strength) {
        this.type = type;
        this.curve = curve;
        this.strength = (float)strength;
    }
}
