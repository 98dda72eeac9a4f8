/*
 * Extends Spine's AnimationState to play named combat animations on tracks. Lookup failures are
 * printed and swallowed instead of thrown, and the last successful play stores a
 * CombatEffectState. playLabeledEffect chains a looping follow-up after a one-shot animation.
 * playUnitEffect queues a unit attack animation, slows it by effectScale and attaches an
 * AttackEventListener, so the attack event triggers sound and ranged effects.
 */
package calnenix.game.ui;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;

public class CombatEffectPlayer extends AnimationState {

    public static int activeCount = 0;

    public static final int UNIT_TRACK = 0;

    public static int defaultEffectId = 1;
    public static float effectScale = 0.25f;
    private CombatEffectState state;
    private com.esotericsoftware.spine.Skeleton skeleton;

    public CombatEffectPlayer(AnimationStateData armature) {

        super(armature);
    }

    /**
     * Returns the new entry's animation end, or 0 on failure, which callers use as the delay for
     * follow-ups.
     */
    public float playEffect(int track, String name, CombatEffectState state, boolean loop) {

        try {
            TrackEntry entry = super.setAnimation(track, name, loop);
            this.state = state;
            return entry.getAnimationEnd();
        } catch (Exception e) {
            System.out.println(getData().getSkeletonData().toString());
            e.printStackTrace();
            return 0;
        }
    }

    public float playLabeledEffect(int track, String animationName, String commonEffectName, CombatEffectState state, boolean useCommonEffectName) {

        float duration = playEffect(track, animationName, state, false);

        // A follow-up runs only if the first play succeeded and a name is given. With
        // useCommonEffectName it is queued after duration; otherwise it replaces the one-shot at
        // once and 0 is returned.
        if (duration > 0 && !commonEffectName.equals("")) {

            if (useCommonEffectName) {
                addAnimation(track, commonEffectName, true, duration);
            } else {
                setAnimation(track, commonEffectName, true);
            }

            this.state = state;
        }

        return !useCommonEffectName ? 0 : duration;
    }

    public float playLabeledEffectSimple(int track, String animationName, String commonEffectName, CombatEffectState state) {

        return playLabeledEffect(track, animationName, commonEffectName, state, true);
    }

    @Override
    public TrackEntry addAnimation(int track, String name, boolean loop, float delay) {

        try {
            return super.addAnimation(track, name, loop, delay);
        } catch (Exception e) {
            System.out.println(getData().getSkeletonData().toString());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * C is a running time offset used as this entry's delay. The result adds the animation end,
     * for example 0.5 plus 1.2 gives 1.7, and C comes back unchanged if queueing fails.
     */
    public float playUnitEffect(Game battle, BoardUnit attacker, BoardUnit defender, String animationName, float C) {

        TrackEntry TrackEntry2 = addAnimation(CombatEffectPlayer.defaultEffectId, animationName, false, C);

        if (TrackEntry2 != null) {
            C += TrackEntry2.getAnimationEnd();
            TrackEntry2.setTimeScale(CombatEffectPlayer.effectScale);
            // An empty animation with mix 0 is queued on track 1 after the attack ends.
            addEmptyAnimation(1, 0, TrackEntry2.getAnimationEnd());
            TrackEntry2.setListener(new AttackEventListener(this, battle, attacker, defender));
        }

        return C;
    }

    public enum CombatEffectState {

        IDLE, COOLDOWN
    }


    /**
     * The skeleton this player animates; it is kept here, as Spine's state holds none.
     */
    public void attachSprite(com.esotericsoftware.spine.Skeleton skeleton) {
        this.skeleton = skeleton;
    }
}
