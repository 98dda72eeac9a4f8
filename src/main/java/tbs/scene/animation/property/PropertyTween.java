package tbs.scene.animation.property;

import tbs.scene.animation.tween.DoubleTween;
import tbs.scene.animation.tween.Interpolator;

/**
 * The running animation of one property. The property advances it in update().
 */
public final class PropertyTween extends DoubleTween {

    private final Property property;

    PropertyTween(Property property, double startValue, double endValue, int duration, Interpolator interpolator,
            int startDelay) {
        super(startValue, endValue, duration, interpolator, startDelay);
        this.property = property;
    }

    /**
     * Makes this tween the running animation of its property again, if another one replaced it.
     */
    public void start() {
        property.animation = this;
    }
}
