package calnenix.action;

import config.BuildConfig;
import calnenix.game.session.Game;

/**
 * Runs an action as timed steps. stepDurations[i] is the wait before step i executes; by default
 * execute runs after 1300 ms and finalizeAction after 500 ms more.
 */
public class ActionStep extends ActionAnimator {

	protected int stepIndex = 0;
	protected int[] stepDurations;

 public ActionStep (Action action, Game game) {
  this(action, game, new int[]{1300, 500});
 }

 public ActionStep(Action action, Game game, int[] timeScript) {
  super(action, game);
  stepDurations = timeScript;

  if (action.source == Action.ActionSource.HUMAN) {
   // the first step runs without delay unless teleporting or the build flag is set
   if (action.type != Action.ActionType.TELEPORT && !BuildConfig.skeletonAnimations) {
    // The caller's array is stored, not copied, so these writes change it too.
    timeScript[0] = 0;
   }

   if (action.type == Action.ActionType.REPAIR) {
    for (int t=0;t<timeScript.length;t++)
     timeScript[t] = 0;
   }
  }
  // select the duration for the current step
  remainingMillis = timeScript[stepIndex];
 }

 @Override
 protected boolean isInstant () {
  if (super.isInstant()) {
   return true;
  }
  if (action == null)
   return false;
  switch (action.type) {
   case REPLAY_FORWARD_PLAYER_IN_TURN_CHANGED:
   case REPLAY_FREE_BASE_FROM_PLAYER_DEFEATED:
   case REPLAY_FORWARD_GAME_FINISHED:
    return true;
  }

  // actions from hidden cells are instant unless their target is revealed
  if (context.fow && !context.visibility.isRevealedAt(action.fromPosition)) {
   switch (action.type) {
    case MOVE:
    case TELEPORT:
    case TRANSFORM:
    case ATTACK:
     if (context.visibility.isRevealedAt(action.toPosition))
      return false;
     break;
   }
   return true;
  }
  return false;
 }

 private void advanceStep () {
		executeStep(stepIndex);

		stepIndex++;
		if (stepIndex < stepDurations.length)
			remainingMillis = stepDurations[stepIndex];
		else {
			remainingMillis = 0;
			markFinished();
		}
 }

 @Override
 protected void advance (int millis) {
  // Time left over carries into the next step. For example, 500 ms against 300 remaining runs the
  // step and leaves 200 for the next one. An instant step runs every step in one call.
  while (!isFinished() && (millis > 0 || isInstant())) {
   // The comparison is strict, so a step whose remaining time exactly equals millis runs on the
   // next call.
   if (millis > remainingMillis || isInstant()) {
    millis -= remainingMillis;
    advanceStep();
   } else {
    remainingMillis -= millis;
    break;
   }
  }
 }

 protected void executeStep (int stepIndex) {
		switch (stepIndex){
			case 0:
				action.execute(context);
				break;
			case 1:
				action.finalizeAction(context);
				break;
		}
 }

 @Override
 public String toString() {
	 return "step:"+stepIndex+"/"+stepDurations.length+", "+super.toString();
 }
}
