/*
 * Names the states a reward can be in.
 */
package calnenix.game.session;

public enum RewardState {
    NOT_AVAILABLE,
    AVAILABLE,
    CLAIMED,
    EXPIRED
}
