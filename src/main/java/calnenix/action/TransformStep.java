/*
 * Plays a transform with the default 1300 ms and then 500 ms waits: step 0 executes the action,
 * and step 1 finalizes it. For non-HUMAN actions on a revealed target cell, a RouteEffect is added
 * to playback at construction and finished at step 0. With skeleton animations, the unit at the
 * target plays its conversion animation followed by a looping idle.
 */
package calnenix.action;

import com.esotericsoftware.spine.AnimationState;
import config.BuildConfig;
import calnenix.ability.effect.RouteEffect;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.UnitData;
import calnenix.game.ui.AtlasRegistry;

public class TransformStep
  extends ActionStep {

 private final BoardUnit unit;
 private final BoardUnit transformedUnit;
 private RouteEffect transformAnimation;

 public TransformStep(Action action, Game game) {
  super(action, game);

  // The target cell's unit is the one animated; the acting unit may be null and is then skipped.
  unit = game.findUnitAt(action.toPosition);

  startAnimation();

  transformedUnit = action.getActingUnit(game);
  if (transformedUnit != null) {
   transformedUnit.getDuration(game, UnitData.UnitAction.TRANSFORM);
  }
 }

 private void finishAnimation() {
  if (transformAnimation != null) {
   transformAnimation.finish();
  }
 }


 // only actions not made by the local player and visible at the target are animated
 private void startAnimation() {
  if (action.source != Action.ActionSource.HUMAN && context.visibility.isRevealedAt(action.toPosition)) {
   transformAnimation = new RouteEffect(action.type, context, action.fromPosition, action.toPosition);
   context.playback.addEffect(transformAnimation);
  }
 }

 @Override
 protected void executeStep (int stepIndex) {
  super.executeStep(stepIndex);
  if (stepIndex == 0) {
   finishAnimation();
   if (BuildConfig.skeletonAnimations) {
    unit.createSprites(context);
    AnimationState.TrackEntry requested = unit.animation.setAnimation(0, AtlasRegistry.AnimationState.CONVERSION.name, false);
    if (requested != null) {
     // Idle is queued to start when the conversion animation ends.
     unit.animation.addAnimation(0, AtlasRegistry.AnimationState.IDLE.name, true, requested.getAnimationEnd());
    }
   }
  } else if (stepIndex == 1) {
   unit.getDuration(context, UnitData.UnitAction.IDLE);
   if (transformedUnit != null)
    transformedUnit.getDuration(context, UnitData.UnitAction.IDLE);
  }
 }


}
