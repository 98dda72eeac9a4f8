package tbs.scene.animation.tween;

/**
 * A tween that produces a single current value.
 */
public interface Tweenable {

    /**
     * Returns the current position of the Tweenable.
     */
    float getValue();

    /**
     * Returns true if this Tweenable has finished the animation.
     */
    boolean isFinished();

    /**
     * Advance the state of this Tweenable by the given amount of time.
     * This method may be called with a negative value in order to go back
     * in time.<p>
     * <p>
     * This method will return
     * true if the Tweenables state has changed during this advance operation.
     * Same must be returned when the Tweenable has just finished. This method
     * is typically used to figure out if the object should be entirely
     * recalculated. E.g. if this method returns false the calling code
     * can choose to skip the recalculation.
     */
    boolean update(int deltaTime);

    /**
     * Fast forward this Tweenable to the end.
     */
    void fastForward();
}
