/*
 * Animates a unit walking along a MovePath, with one timed step per path position, and commits the
 * move only at the last step. Each earlier step slides the unit from one path position to the next
 * by animating an x and y pixel offset, while the board unit is hidden and drawUnit paints it at
 * the segment start plus that offset. The last step executes and finalizes the action, restores
 * visibility and may reselect the unit. advance feeds both animators the same elapsed time as the
 * step timer.
 */
package calnenix.action;

import app.CanvasGraphics;
import app.anim.Point;
import tbs.scene.animation.property.AnimatedFloat;
import tbs.scene.animation.tween.Interpolator;
import calnenix.city.view.Tile;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.MovePath;

public class MoveStep extends ActionStep {
	private final MovePath path;
	private final BoardUnit unit;
	private final boolean unitVisibleAtStart;

	AnimatedFloat currentXAnimator = new AnimatedFloat("action_move_animator_current_x");
	AnimatedFloat currentYAnimator = new AnimatedFloat("action_move_animator_current_y");

	private Point tmpPoint = new Point();


	public MoveStep(Action action, Game game, MovePath path) {
		// The array starts all zero, so the first wait read by the superclass is 0 and step 0
		// starts at once; the loop below only sets the later waits. The path needs at least one
		// position.
		super(action, game, new int[path.size()]);
		this.path = path;
		this.unit = game.findUnitAt(action.fromPosition);
		unitVisibleAtStart = unit.isVisible();

		float unitCostFactor = unit.unit.getCost() > 0 ? 16 / unit.unit.getCost() : 1.0F;
		boolean isVirtual = action.source == Action.ActionSource.REPLAY;
		int totalAnimationMillis = isVirtual?400:+250;

		// Example: a replay with cost 8 and five positions gives a factor of 16/8 = 2 and 400/5 +
		// 300 = 380 ms per step; a local move over five positions gets 250/5 + 50 = 100 ms.
		int millisPerStep = totalAnimationMillis / stepDurations.length + (isVirtual?(int)(150 * unitCostFactor):50);
		for (int t=0;t<stepDurations.length;t++)
			stepDurations[t] = millisPerStep;
 }

 private void animateSegment(int segmentIndex, int duration){
  Point p1 = new Point();
  BoardPosition action1 = path.steps.get(segmentIndex);
  context.getPixelPositionScaled(action1, p1, false);
  Point p2 = new Point();
  BoardPosition action2 = path.steps.get(segmentIndex + 1);
  context.getPixelPositionScaled(action2, p2, false);
  currentXAnimator.animate(0, p2.x - p1.x, duration, Interpolator.EASE_OUT_QUAD);
  currentYAnimator.animate(0, p2.y - p1.y, duration, Interpolator.EASE_OUT_QUAD);
  unit.flipped = unit.isLeftOf(action2);
  unit.setVisible(false);
 }

 @Override
 public void drawUnit (CanvasGraphics g, Tile cell, float offsetX, float offsetY) {
	 if (unit == null)
	  return;

	 // stepIndex has already moved past the segment being animated, so stepIndex-1 is that
	 // segment's start cell.
	 BoardPosition pos = path.steps.get(stepIndex > 0 ? stepIndex-1 : stepIndex);

	 if (!(context.fow && !context.visibility.isVisibleAt(pos))) {
					context.getPixelPosition(pos, tmpPoint);
					Tile marker = context.board.getCellForCoord(pos);
					context.gameUi.drawUnit(unit, g, context.tileSize, marker, tmpPoint.x + currentXAnimator.getValue(), tmpPoint.y + currentYAnimator.getValue());
	 }
 }

 @Override
 protected boolean isActionEnabled () {
	 if (action.source == Action.ActionSource.HUMAN) {
			 return canvas.settings.isAnimationEnabled();
	 }
	 return super.isActionEnabled();
 }

 @Override
 protected void advance (int millis) {
  super.advance(millis);
  if (currentXAnimator.isAnimating())
   currentXAnimator.update(millis);
  if (currentYAnimator.isAnimating())
   currentYAnimator.update(millis);
 }

 @Override
 protected void executeStep (int stepIndex) {
	 if (stepIndex == stepDurations.length - 1) {
		 action.execute(context);
		 unit.setVisible(unitVisibleAtStart);
		 action.finalizeAction(context);

		 GamePlayer current = context.getCurrentTurnPlayer();
		 GamePlayer selected = context.getCurrentPlayer();
		 if (action.source == Action.ActionSource.HUMAN && current.equals(selected)) {
			 context.actionController.selectUnit(true, unit);
		 }
	 } else
		 animateSegment(stepIndex, stepDurations[stepIndex]);
 }

 @Override
 public String toString() {
	 return "step:" + stepIndex + "/" + stepDurations.length + ", " + super.toString();
 }
}
