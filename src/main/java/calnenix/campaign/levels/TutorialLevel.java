/*
 * Builds a scripted tutorial mission in which a Sapiens player side with a tank and four marines
 * faces a Khralean side of underlings and pinzers. A start trigger adds three objectives, requires
 * the tank and its cell, and sets each named script variable to 0. Later triggers react to
 * selections, moves and attacks. Each one clears the current mandatory target and sets the next
 * cell the player must use, while the variables "Obj", "TankMovedStep" and "TankAttackedStep" gate
 * progress from objective 0 to 1 to 2. End triggers complete the mission when either side has no
 * units left.
 */
package calnenix.campaign.levels;

import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToastForTime;
import calnenix.constraint.Comparison;
import calnenix.constraint.ConstraintAttacks;
import calnenix.constraint.ConstraintCoordinateSelected;
import calnenix.constraint.ConstraintHasUnit;
import calnenix.constraint.ConstraintMoves;
import calnenix.constraint.ConstraintUnitOnHex;
import calnenix.constraint.ConstraintUnitPerformedAction;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.MandatoryCoordinateAction;
import calnenix.constraint.MandatoryUnitAction;
import calnenix.constraint.Objective;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.RemoveMandatoriesAction;
import calnenix.constraint.ResetGameCursorAction;
import calnenix.constraint.SetVarAction;
import calnenix.constraint.Trigger;
import calnenix.constraint.UnitsWithMovesConstraint;
import calnenix.constraint.VarConstraint;
import calnenix.action.Action;
import calnenix.map.MapTheme;

public class TutorialLevel extends LevelBuilder {
	/**
	 * Side indices into mission.players. The first side is checked for the loss, the second side
	 * for the win.
	 */
	int firstSide = 0, secondSide = 1;
	/**
	 * These cells are used both for spawning units in createLevel and for the trigger checks.
	 * Moving one of them changes where a unit starts and also which cell a step waits for or
	 * requires.
	 */
	BoardPosition tankStart = BoardPosition.get(4, 3), tankTarget = BoardPosition.get(5, 4),
			marine2Cell = BoardPosition.get(4, 5), marine1Cell = BoardPosition.get(7, 5), pinzerCell = BoardPosition.get(6, 4);

	private void addFinishConditions(Mission mission) {
		// Objective 2 is the third one the intro adds, the one with text 1394. It is marked passed
		// when the enemy has no units left.
		Trigger endScripts = mission.getScript().addEndTrigger(true);
		// enemy must be destroyed
		endScripts.add(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, secondSide));
		endScripts.add(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 2));
		// mission won
		endScripts.add(new ActionCompleteMission(true));
	}

	private void addFailConditions(Mission mission) {
		// The loss check has only one condition: the first side has no units.
		Trigger loseScripts = mission.getScript().addEndTrigger(true);
		// player has no units left
		loseScripts.add(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, firstSide));
		// mission lost
		loseScripts.add(new ActionCompleteMission(false));
	}

	private void addEndMessage(Mission mission) {
		// This is a plain trigger, not an end trigger. It uses the same enemy-wiped check as
		// addFinishConditions, but also shows a 3000-long toast joining strings 426 and 1419.
		Trigger trigger = mission.getScript().addTrigger();
		// enemy has no units left
		trigger.add(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, secondSide));
		trigger.add(new ActionShowToastForTime(getText(426) + '\n' + getText(1419), 3000));
		trigger.add(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 2));
		trigger.add(new ActionCompleteMission(true));
	}

	private void addWaitMessage(Mission mission) {
		// Fires when the count of units with moves left equals 0, and shows toast 1418.
		Trigger trigger = mission.getScript().addTrigger();
		// no more moves remaining
		trigger.add(new UnitsWithMovesConstraint(Comparison.EQUALS, 0));
		trigger.add(new ActionShowToastForTime(1418, 3000));
	}

	private void addMarine1AttackStep(Mission mission) {
		// "Marine1Attacked" is checked for 0 and then set to 1, so once this step's actions have
		// run its check no longer matches. A marine must also be on marine2Cell, which then
		// becomes the required coordinate.
		Trigger trigger = mission.getScript().addTrigger();
		// a marine attacked
		trigger.add(new ConstraintAttacks(UnitData.getOrCreate(UnitData.UnitType.MARINE)));
		trigger.add(new VarConstraint(Comparison.EQUALS, "Marine1Attacked", 0));
		trigger.add(new ConstraintUnitOnHex(marine2Cell, firstSide));
		trigger.add(new RemoveMandatoriesAction());
		trigger.add(new MandatoryCoordinateAction(marine2Cell));

		trigger.add(new SetVarAction("Marine1Attacked", 1));
	}

	private void addTankAttackStep(Mission mission) {
		// Needs "Obj" equal to 1, which only addTankMoveStep sets, so a tank attack before the
		// tank has moved does nothing here. Trace: "Obj" starts at 0, the tank move makes it 1,
		// and this step passes objective 1, selects objective 2 and sets "Obj" to 2. Setting
		// "TankAttackedStep" to 1 stops the step from matching again.
		Trigger trigger = mission.getScript().addTrigger();
		// the tank attacked
		trigger.add(new ConstraintAttacks(UnitData.getOrCreate(UnitData.UnitType.TANK)));
		trigger.add(new VarConstraint(Comparison.EQUALS, "Obj", 1));
		trigger.add(new VarConstraint(Comparison.EQUALS, "TankAttackedStep", 0));
		// remove previous mandatory coordinate
		trigger.add(new RemoveMandatoriesAction());

		// The dialog title is string 456. The body repeats it, adds a colon and a blank line, then
		// string 1394.
		trigger.add(new DialogAction(getText(456), (getText(456) + ":\n\n") + getText(1394)));

		trigger.add(new ResetGameCursorAction());
		trigger.add(new ActionShowToastForTime(getText(1417), 3000));
		// set objective as complete
		trigger.add(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 1));

		// advance to next objective
		trigger.add(new CurrentObjectiveAction(2));
		trigger.add(new SetVarAction("Obj", 2));
		trigger.add(new SetVarAction("TankAttackedStep", 1));
	}

	private void addTankPinzerStep(Mission mission) {
		// Also needs "Obj" equal to 1, with a MARINE on marine1Cell. It moves the required
		// coordinate to marine1Cell.
		Trigger trigger = mission.getScript().addTrigger();
		// the tank attacked while marine 1 is on its cell
		trigger.add(new ConstraintAttacks(UnitData.getOrCreate(UnitData.UnitType.TANK)));
		trigger.add(new ConstraintUnitOnHex(UnitData.getOrCreate(UnitData.UnitType.MARINE), marine1Cell, firstSide));
		trigger.add(new VarConstraint(Comparison.EQUALS, "Obj", 1));

		trigger.add(new RemoveMandatoriesAction());
		trigger.add(new MandatoryCoordinateAction(marine1Cell));
	}

	private void addMarine1MoveStep(Mission mission) {
		// Matches a MARINE MOVE action that starts at marine1Cell, with BoardPosition.INVALID in
		// the destination slot. It then clears the mandatory targets.
		Trigger trigger = mission.getScript().addTrigger();
		// marine 1 moved away from its cell
		trigger.add(new ConstraintUnitPerformedAction(UnitData.getOrCreate(UnitData.UnitType.MARINE), Action.ActionType.MOVE.ordinal(), marine1Cell, BoardPosition.INVALID));

		trigger.add(new RemoveMandatoriesAction());
		trigger.add(new SetVarAction("Marine1Moved", 1));
	}

	private void addMarine2MoveStep(Mission mission) {
		// Same as the marine 1 move step but for marine2Cell, and it sets its own variable.
		Trigger trigger = mission.getScript().addTrigger();
		// marine 2 moved away from its cell
		trigger.add(new ConstraintUnitPerformedAction(UnitData.getOrCreate(UnitData.UnitType.MARINE), Action.ActionType.MOVE.ordinal(), marine2Cell, BoardPosition.INVALID));

		trigger.add(new RemoveMandatoriesAction());
		trigger.add(new SetVarAction("Marine2Moved", 1));
	}

	private void addPinzerMoveStep(Mission mission) {
		// cellAt(5, 4) is the same cell as tankTarget. Once the tank reaches it while a PINZER
		// sits on pinzerCell, the pinzer's cell becomes the required coordinate.
		Trigger trigger = mission.getScript().addTrigger();
		// the tank moved onto (5, 4) while the enemy pinzer is on its cell
		trigger.add(new ConstraintUnitPerformedAction(UnitData.getOrCreate(UnitData.UnitType.TANK), Action.ActionType.MOVE.ordinal(), BoardPosition.INVALID, cellAt(5, 4)));
		
		trigger.add(new ConstraintUnitOnHex(UnitData.getOrCreate(UnitData.UnitType.PINZER), pinzerCell, secondSide));

		trigger.add(new ActionShowToastForTime(1416, 3000));

		trigger.add(new RemoveMandatoriesAction());
		trigger.add(new MandatoryCoordinateAction(pinzerCell));
	}

	private static BoardPosition cellAt(int x, int y) {
		return BoardPosition.get(x, y);
	}

	private void addUnusedStep(Mission mission) {
		// no additional steps
	}

	private void addTankSelectStep(Mission mission) {
		// Selecting tankStart moves the required coordinate to tankTarget, which steers the first
		// move.
		Trigger trigger = mission.getScript().addTrigger();
		// the tank was selected
		trigger.add(new ConstraintCoordinateSelected(tankStart));

		trigger.add(new ActionShowToastForTime(1415, 3000));

		trigger.add(new RemoveMandatoriesAction());
		trigger.add(new MandatoryCoordinateAction(tankTarget));
		trigger.add(new SetVarAction("TankSelectedStep", 1));
	}

	private void addMarine1SelectStep(Mission mission) {
		// Selecting marine1Cell only clears the mandatory targets and records the selection in
		// "Marine1Selected".
		Trigger trigger = mission.getScript().addTrigger();
		// marine 1 was selected
		trigger.add(new ConstraintCoordinateSelected(marine1Cell));

		trigger.add(new RemoveMandatoriesAction());
		trigger.add(new SetVarAction("Marine1Selected", 1));
	}

	private void addMarine2SelectStep(Mission mission) {
		// Same for marine2Cell, recorded in "Marine2Selected".
		Trigger trigger = mission.getScript().addTrigger();
		// marine 2 was selected
		trigger.add(new ConstraintCoordinateSelected(marine2Cell));

		trigger.add(new RemoveMandatoriesAction());
		trigger.add(new SetVarAction("Marine2Selected", 1));
	}

	private void addIntroStep(Mission mission, BoardUnit tank) {
		// Objectives are added in this order, which gives indices 0, 1 and 2 for the
		// ObjectiveStatusAction and CurrentObjectiveAction calls in the other steps.
		Trigger startTrigger = mission.getScript().addStartTrigger();
		startTrigger.add(new DialogAction(427, 1818));
		// show objectives at start
		startTrigger.add(new ActionAddObjective(457, 458));
		startTrigger.add(new ActionAddObjective(461, 460));
		startTrigger.add(new ActionAddObjective(getText(1394), ""));

		// The player starts tied to the spawned tank and its cell, with objective 0 current.
		startTrigger.add(new MandatoryUnitAction(tank));
		startTrigger.add(new MandatoryCoordinateAction(tankStart));
		startTrigger.add(new CurrentObjectiveAction(0));
		// first step
		startTrigger.add(new SetVarAction("Obj", 0));
		startTrigger.add(new SetVarAction("TankSelectedStep", 0));
		startTrigger.add(new SetVarAction("TankMovedStep", 0));
		startTrigger.add(new SetVarAction("TankAttackedStep", 0));
		startTrigger.add(new SetVarAction("Marine1Selected", 0));
		startTrigger.add(new SetVarAction("Marine1Attacked", 0));
		startTrigger.add(new SetVarAction("Marine2Selected", 0));
		startTrigger.add(new SetVarAction("Marine2Attacked", 0));
		startTrigger.add(new ActionShowToastForTime(getText(1414), 3000));
	}

	private void addTankMoveStep(Mission mission, BoardUnit tank) {
		// Only fires while "TankMovedStep" is 0. It passes objective 0, makes objective 1 current
		// and sets "Obj" to 1, which opens the attack and pinzer steps.
		Trigger trigger = mission.getScript().addTrigger();
		// the tank moved
		trigger.add(new ConstraintMoves(UnitData.getOrCreate(UnitData.UnitType.TANK)));
		trigger.add(new VarConstraint(Comparison.EQUALS, "TankMovedStep", 0));

		trigger.add(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 0));
		trigger.add(new CurrentObjectiveAction(1));
		// second step
		trigger.add(new SetVarAction("Obj", 1));
		trigger.add(new SetVarAction("TankMovedStep", 1));
	}

	@Override
	public Mission createLevel(int id) {
		// initScript comes before the add* helpers below, because each one adds its triggers
		// through getScript.
		Mission mission = new Mission(id);
		mission.initScript();
		mission.textIdCompletion = -1;
		mission.hasMapData = true;
		mission.mapId = "maps/new/tutorial_v2.map";
		mission.theme = MapTheme.SPRING;

		// PLAYER 1
		mission.players[firstSide].faction = Race.Sapiens;
		mission.players[firstSide].allowUnitTypes(UnitData.UnitType.MARINE, UnitData.UnitType.TANK);
		// The tank's BoardUnit is kept so the intro can require that exact unit.
		BoardUnit tank = mission.players[firstSide].spawnUnitAt(UnitData.getOrCreate(UnitData.UnitType.TANK), tankStart, 12, (short) 3);
		mission.players[firstSide].spawnUnitAt(UnitData.getOrCreate(UnitData.UnitType.MARINE), marine1Cell, 11, (short) 2);
		mission.players[firstSide].spawnUnitAt(UnitData.getOrCreate(UnitData.UnitType.MARINE), marine2Cell, 11, (short) 2);
		mission.players[firstSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARINE), cellAt(5, 2));
		mission.players[firstSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARINE), cellAt(7, 2));

		// The last value, 5, equals the number of units the first side spawns above.
		mission.setPlayerCounts(firstSide, 3, 3, 5);

		// PLAYER2
		mission.players[secondSide].faction = Race.Khraleans;
		// The second side may use only UNDERLING, but it spawns one PINZER on pinzerCell and eight
		// units in all.
		mission.players[secondSide].allowUnitTypes(UnitData.UnitType.UNDERLING);

		mission.players[secondSide].spawnUnitAt(UnitData.getOrCreate(UnitData.UnitType.PINZER), pinzerCell, 3, (short) 1);
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(6, 6));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(8, 8));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(4, 8));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.PINZER), cellAt(6, 8));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(5, 10));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(7, 10));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.PINZER), cellAt(7, 9));
		mission.setPlayerResources(secondSide, 1, 1);

		mission.setTurnLimits(4, 5, 8);

		// The start trigger is added first. The end triggers for winning and losing are registered
		// after all the step triggers.
		addIntroStep(mission, tank);
		addUnusedStep(mission);
		addTankMoveStep(mission, tank);
		addTankAttackStep(mission);
		addTankPinzerStep(mission);
		addTankSelectStep(mission);
		addMarine1SelectStep(mission);
		addMarine2SelectStep(mission);
		addPinzerMoveStep(mission);
		addMarine1AttackStep(mission);
		addMarine1MoveStep(mission);
		addMarine2MoveStep(mission);
		
		addWaitMessage(mission);

		addFinishConditions(mission);

		// win message
		addEndMessage(mission);

		addFailConditions(mission);

		// The name and intro ids, 427 and 1818, are the same pair the intro dialog shows.
		mission.setTextIds(mission.players[secondSide].faction.getTextId(), 427, 1818);
		setCameraBounds(mission);
		mission.setCameraOffset(-75, 0, 50);
		return mission;
	}
}
