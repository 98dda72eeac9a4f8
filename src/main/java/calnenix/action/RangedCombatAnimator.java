/*
 * Ranged version of CombatAnimator that draws timed overlay effects for each side instead of unit
 * and result sprites. scheduleAttackerEffect and scheduleDefenderEffect each set a delay. advance
 * counts that delay down, and once it reaches zero it creates the overlay layer and extends
 * remainingMillis to cover the layer's duration.
 */
package calnenix.action;

import app.anim.AnimPlayer;
import app.CanvasGraphics;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.ui.AtlasRegistry;
import calnenix.game.ui.SpineAnimationPlayer;

public class RangedCombatAnimator extends CombatAnimator {

    private static int PAUSE_MILLIS = 150;
    private SpineAnimationPlayer defenderEffect;
    private SpineAnimationPlayer attackerEffect;
    /**
     * A delay of 0 means no effect is pending.
     */
    int defenderDelay = 0;
    int attackerDelay = 0;

    public RangedCombatAnimator(Action action, Game context) {
        super(action, context);
    }

    @Override
    protected void drawUnit(CanvasGraphics g, BoardUnit target, BoardPosition pos) {
        final AnimPlayer sprite = target.getCurrentSprite(context);
        context.getPixelPosition(pos, screenPos);
        if (target == attacker) {
            if (attackerEffect != null) {
                // Only the overlay effects are drawn, advanced by the unit's current frame time.
                attackerEffect.update(sprite.getFrameTime());
                attackerEffect.draw(g, screenPos.x, screenPos.y - 0, 0);
            }
        } else if (target == defender) {
            if (defenderEffect != null) {
                defenderEffect.update(sprite.getFrameTime());
                defenderEffect.draw(g, screenPos.x, screenPos.y, 0);
            }
        }
    }

    @Override
    protected void drawResult(CanvasGraphics g, KillSeverity result, BoardUnit unit) {
        // ranged combat draws no result sprites
    }

    @Override
    protected void advance(int gameMillis) {
        super.advance(gameMillis);

        if (attackerDelay > 0) {
            attackerDelay -= gameMillis;
            if (attackerDelay <= 0) {
                // The layer is created once, when the countdown first drops to zero or below, and
                // its skeleton is mirrored to match the unit's flip.
                attackerEffect = context.gameUi.createLayer(AtlasRegistry.overlayFor(attacker.unit), true, false);
                attackerEffect.getSkeleton().setScaleX(attacker.flipped ? 1 : -1);
                remainingMillis = Math.max(remainingMillis, attackerEffect.getDurationMillis());
            }
        }
        if (defenderDelay > 0) {
            defenderDelay -= gameMillis;
            if (defenderDelay <= 0) {
                defenderEffect = context.gameUi.createLayer(AtlasRegistry.overlayFor(defender.unit), true, false);
                defenderEffect.getSkeleton().setScaleX(defender.flipped ? 1 : -1);
                remainingMillis = Math.max(remainingMillis, defenderEffect.getDurationMillis());
            }
        }

    }

    @Override
    protected float prepareAnimation() {
        final float attackMillis = super.prepareAnimation();
        // The SHOCK step lasts at least the attack time multiplied by 1000; for example, 1.5 gives
        // 1500 ms, which replaces the default of 1300.
        stepDurations[SHOCK] = Math.max(stepDurations[SHOCK], (int) (1000 * attackMillis));
        return attackMillis;
    }

    public void scheduleDefenderEffect() {
        if (attacker != null && defender != null) {
            // The sprite asset is picked by the unit type's ordinal, so SpriteAsset needs an entry
            // for each unit type.
            AtlasRegistry.SpriteAsset asset = AtlasRegistry.SpriteAsset.values()[defender.unit.unitType.ordinal()];
            // Mirrored assets fire on the next advance; others wait 150 ms per tile of distance
            // plus two. For example, a distance of 3 gives 750 ms, and remainingMillis grows to at
            // least 950.
            defenderDelay = asset.mirrored ? 1 : PAUSE_MILLIS * (attacker.position.distanceTo(defender.position) + 2);
            remainingMillis = Math.max(remainingMillis, defenderDelay + 200);
        }
    }

    public void scheduleAttackerEffect() {
        if (attacker != null && defender != null) {
            AtlasRegistry.SpriteAsset asset = AtlasRegistry.SpriteAsset.values()[attacker.unit.unitType.ordinal()];
            attackerDelay = asset.mirrored ? 1 : PAUSE_MILLIS * (attacker.position.distanceTo(defender.position) + 2);
            remainingMillis = Math.max(remainingMillis, attackerDelay + 200);
        }
    }
}
