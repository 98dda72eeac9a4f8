/*
 * Reacts to Spine animation events on a queued attack animation. When the animation fires its
 * "attack" event, it plays the attacker unit's fire sound. It then tells any RangedCombatAnimator
 * found at the attacker's and defender's board positions to schedule its attacker or defender
 * effect. CombatEffectPlayer.playUnitEffect creates one listener per queued entry. The other
 * listener callbacks do nothing.
 */
package calnenix.game.ui;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import calnenix.action.RangedCombatAnimator;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;

class AttackEventListener implements AnimationState.AnimationStateListener {

    final CombatEffectPlayer combatEffectPlayer;
    final Game battle;
    final BoardUnit attacker;
    final BoardUnit defender;

    AttackEventListener(CombatEffectPlayer effect, Game battle, BoardUnit attacker, BoardUnit defender) {

        combatEffectPlayer = effect;
        this.battle = battle;
        this.attacker = attacker;
        this.defender = defender;
    }

    @Override
    public void start(AnimationState.TrackEntry entry) {
    }

    @Override
    public void interrupt(AnimationState.TrackEntry entry) {
    }

    @Override
    public void end(AnimationState.TrackEntry entry) {
    }

    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {
        // Only the event named "attack" matters, so the sound and the ranged effects are tied to
        // the frame where that event sits in the animation; every other event is ignored.
        if (event.getData().getName().equals("attack")) {
            battle.playSound(this.attacker.unit.getFireSound());

            if (battle.playback.getEffect(attacker.position) instanceof RangedCombatAnimator) {
                RangedCombatAnimator effect = (RangedCombatAnimator) battle.playback.getEffect(attacker.position);
                if (effect != null) {
                    effect.scheduleAttackerEffect();
                }
            }
            // The defender's position is checked on its own, so one attack can start effects at
            // both ends.
            if(battle.playback.getEffect(defender.position) instanceof RangedCombatAnimator){
                RangedCombatAnimator effect= ((RangedCombatAnimator)battle.playback.getEffect(defender.position));
                if(effect !=null){
                    effect.scheduleDefenderEffect();
                }
            }
        }

    }

    @Override
    public void dispose(AnimationState.TrackEntry entry) {
    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {
    }
}
