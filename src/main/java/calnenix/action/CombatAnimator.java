/*
 * Plays a combat between an attacker and a defender as four timed steps, ATTACK, SHOCK, DEFEND and
 * EFFECT, whose lengths are held in stepDurations. The constructor works out each side's
 * KillSeverity from health and the action's damage, and for non-human actions on a visible target
 * it also starts a route effect. executeStep then poses both units, shows the defender's result,
 * then the attacker's, and finally executes the action, while drawUnit draws whatever belongs to
 * the current step.
 */
package calnenix.action;

import app.anim.AnimPlayer;
import app.anim.ColorUtils;
import app.anim.Point;
import config.BuildConfig;
import app.CanvasGraphics;
import calnenix.UnitResources;
import calnenix.city.view.Tile;
import calnenix.ability.effect.RouteEffect;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.UnitData;
import calnenix.scene.ingame.UnitDeathEffect;

/**
 * Animates a battle between 2 units in four steps: the attack, the result for
 * the defender, the result for the attacker and finally applying the action.
 */
public class CombatAnimator extends ActionStep {
    // context
    protected final BoardUnit attacker;
    protected final BoardUnit defender;
    // state
    private RouteEffect moveAnimator;
    private KillSeverity attackerResult;
    private KillSeverity defenderResult;
    private final AnimPlayer effectSprite = new AnimPlayer();
    protected final Point screenPos = new Point();
    private static final int ATTACK = 0;
    protected static final int SHOCK = 1;
    private static final int DEFEND = 2;
    private static final int EFFECT = 3;
    
    public CombatAnimator(Action action, Game context) {
        // Default lengths in ms for each step; computeResults replaces the DEFEND and EFFECT
        // lengths below.
        super(action, context, new int[] {350, 1300, 400, 400});
        this.attacker = action.attacker;
        this.defender = action.defender;
        if (action.source == Action.ActionSource.HUMAN) {
            // Human actions skip the attack lead-in.
            stepDurations[ATTACK] = 0;
        }
        remainingMillis = stepDurations[ATTACK];
        computeResults();
        startMoveAnimation();
    }

    private void finishMove() {
        if (moveAnimator != null) {
            moveAnimator.finish();
        }
    }

    private void computeResults() {
        // A side whose health does not exceed the damage it takes is killed, and a surviving
        // attacker only shows a hit if the defender is in an attacking state. For example,
        // defender health 5 with damageToDefender 5 gives KILL, so DEFEND lasts 800 ms, while a
        // surviving attacker facing a non-attacking defender gives NONE, so EFFECT lasts 0 ms.
        if (attacker.getHealth() > action.damageToAttacker) {
            attackerResult = defender.getState().isAttacking() ? KillSeverity.NORMAL : KillSeverity.NONE;
        } else {
            attackerResult = KillSeverity.KILL;
        }
        if (defender.getHealth() > action.damageToDefender) {
            defenderResult = KillSeverity.NORMAL;
        } else {
            defenderResult = KillSeverity.KILL;
        }
        stepDurations[DEFEND] = defenderResult.getMillis();
        stepDurations[EFFECT] = attackerResult.getMillis();
    }

    private void startMoveAnimation() {
        // Runs only for non-human actions whose target tile is visible; otherwise moveAnimator
        // stays null and finishMove does nothing.
        if (action.source != Action.ActionSource.HUMAN  && context.visibility.isVisibleAt(action.toPosition)) {
            moveAnimator = new RouteEffect(action.type, context, action.fromPosition, action.toPosition);
            // A target exactly one column to the left in the same row gets its route tint set to
            // alpha 128 at once; other targets get it when the ATTACK step runs.
            if ((action.toPosition.x == action.fromPosition.x - 1) && action.toPosition.y == action.fromPosition.y) {
                moveAnimator.tint = ColorUtils.replaceAlpha(128, moveAnimator.tint);
            }
            context.playback.addAnimation(moveAnimator);
        }
    }

    private void applyResult(KillSeverity result, BoardUnit unit) {
        final AnimPlayer sprite = result.getAnimation(unit, resources);
        // NONE has no sprite, so it plays no sound and cannot kill.
        if (sprite != null) {
            sprite.restart();
            context.playUnitSound(unit, result);
            if (result == KillSeverity.KILL) {
                // A killed unit is hidden, the game is marked dirty and the UI is told, and a
                // death effect starts at the unit's position when one is available.
                unit.setVisible(false);
                context.markDirty();
                context.gameUi.onUnitChanged(0, unit);
                UnitDeathEffect effect = UnitDeathEffect.obtainFor(context, unit.unit);
                if (effect != null) {
                    effect.target = unit.position;
                    effect.effect.start();
                }
            }
        }
    }

    protected void applyAttackerResult() {
        applyResult(attackerResult, attacker);
    }

    protected void applyDefenderResult() {
        applyResult(defenderResult, defender);
    }

    @Override
    protected void advance(int gameMillis) {
        super.advance(gameMillis);
        // The result sprites from KillSeverity are shared assets, so they are advanced only while
        // a result is on screen.
        if (stepIndex == DEFEND || stepIndex == EFFECT) {
            resources.frame8Sprite.update(gameMillis);
            resources.frame6Sprite.update(gameMillis);
            resources.frame7Sprite.update(gameMillis);
        }
    }

    protected float prepareAnimation() {
        // Returns the longer of the attack and counter-attack animation times.
        float attackMillis = attacker.playAnimation(context, UnitData.UnitAction.ATTACKING, defender);
        defender.getDuration(context, UnitData.UnitAction.IDLE);
        if (action.hasCounter) {
            float counterAttackMillis = defender.playAnimation(context, UnitData.UnitAction.DEFENDING, attacker);
            attackMillis = Math.max(attackMillis, counterAttackMillis);
            // The defender gets a reversed replay action, from the target back to the attacker, as
            // its move info.
            defender.moveInfo = new Action(action.type, action.toPosition, action.fromPosition, Action.ActionSource.REPLAY, context);
        }
        final boolean attackerToTheLeft = attacker.isLeftOf(defender.position);
        // Each unit is flipped to face the other, and fresh stays false until the EFFECT step
        // restores it.
        attacker.flipped = attackerToTheLeft;
        defender.flipped = !attackerToTheLeft;
        attacker.fresh = false;
        defender.fresh = false;
        return attackMillis;
    }

    @Override
    protected void executeStep(int stepIndex) {
        switch (stepIndex) {
            case ATTACK:
                if (!BuildConfig.soundDisabled) {
                    context.playSound(attacker.unit.getFireSound());
                }
                prepareAnimation();
                if (moveAnimator != null) {
                    moveAnimator.tint = ColorUtils.replaceAlpha(128, moveAnimator.tint);
                }
                break;
            case SHOCK:
                attacker.getDuration(context, UnitData.UnitAction.IDLE);
                defender.getDuration(context, UnitData.UnitAction.IDLE);
                applyDefenderResult();
                break;
            case DEFEND:
                finishMove();
                applyAttackerResult();
              break;
            case EFFECT:
                // The action changes the game only in this last step, after both results have been
                // shown.
                attacker.fresh = true;
                defender.fresh = true;
                action.execute(context);
                action.finalizeAction(context);
                break;
        }
    }

    @Override
    public void drawUnit(CanvasGraphics g, Tile cityMarker, float alpha, float zoom) {
        // During SHOCK each unit is drawn at the other's position; DEFEND and EFFECT draw only the
        // defender's and the attacker's result sprites.
        if (stepIndex == SHOCK) {
            drawUnit(g, attacker, defender.position);
            drawUnit(g, defender, attacker.position);
        } else if (stepIndex == EFFECT) {
            drawResult(g, attackerResult, attacker);
        } else if (stepIndex == DEFEND) {
            drawResult(g, defenderResult, defender);
        }
    }

    protected void drawUnit(CanvasGraphics g, BoardUnit unit, BoardPosition target) {
        final AnimPlayer sprite = unit.getCurrentSprite(context);
        final UnitData.AnimationState animationType = unit.resolveAnimation(context, unit.getState()).resolveTarget(unit.unit.unitType);
        // Nothing is drawn when no animation resolves for the unit's state and type.
        if (animationType == null) {
            return;
        }
        context.getPixelPosition(target, screenPos);
        GamePlayer owner = context.gamePlayers[unit.owner];
        final UnitResources ui = UnitResources.get();
        ui.getSprite(unit.unit.race, owner.getColorIndex());
        // The shared effectSprite replays the unit's current animation set from the start of the
        // resolved sequence, advanced by the current sprite's frame time.
        effectSprite.setAnimSet(sprite.getAnimSet());
        effectSprite.startSequence(unit.unit.unitType.getAnimationTimeOf(animationType));
        effectSprite.update(sprite.getFrameTime());
        effectSprite.draw(g, screenPos.x, screenPos.y, 0);
    }

    protected void drawResult(CanvasGraphics g, KillSeverity result, BoardUnit unit) {
        if (unit == null) {
            return;
        }
        context.getPixelPosition(unit.position, screenPos);
        AnimPlayer sprite = result.getAnimation(unit, resources);
        if (sprite != null) {
            sprite.draw(g, screenPos.x, screenPos.y, 0);
        }
    }
}
