/*
 * Builds a two-player mission on a spring map. Player 0 plays Sapiens with four marines and a
 * tank, and player 1 plays Titans with one mecha. The triggers share one script variable, "Obj":
 * the start trigger sets it to 0 and the gang-up trigger raises it to 1. The two end triggers that
 * check player 1's bases read Obj to choose between a win and a loss. createLevel sets up both
 * players first, then registers the triggers, then applies the camera bounds and view.
 */
package calnenix.campaign.levels;

import java.util.ArrayList;

import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionAllowedUnits;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.Comparison;
import calnenix.constraint.ConstraintIsGangUp;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.ConstraintRoundsElapsed;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.Objective;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.SetVarAction;
import calnenix.constraint.Trigger;
import calnenix.constraint.VarConstraint;
import calnenix.map.MapTheme;

public class DeadmonkLevel extends LevelBuilder {

	private static BoardPosition getTile(int x, int y) {
		return BoardPosition.get(x, y);
	}

	/**
	 * Fires while Obj is 0 and the gang-up constraint holds. It marks objective 0 passed, makes
	 * objective 1 current and sets Obj to 1. That one write closes this trigger's own gate and
	 * opens the gate in addObjectiveMet.
	 */
	private void addObjectiveStage(Mission mission) {
		Trigger trigger = mission.getScript().addTrigger();
		trigger.addConstraint(new ConstraintIsGangUp());
		trigger.addConstraint(new VarConstraint(Comparison.EQUALS, "Obj", 0));
		trigger.addAction(new ActionShowToast(426));
		trigger.addAction(new DialogAction(362,
				476));
		trigger.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 0));
		trigger.addAction(new CurrentObjectiveAction(1));
		trigger.addAction(new SetVarAction("Obj", 1));
	}

	private void addAllowedUnits(Mission mission) {
		// This start trigger seeds the state the other triggers test. Obj starts at 0 here, so the
		// gang-up and objective-failed triggers can match from the first check. Objective 0, the
		// first of the two objectives added below, is made current.
		Trigger allowedUnits = mission.getScript().addStartTrigger();
		// Restricts allowed unit types to marines and tanks, the same two types player 0 starts
		// with in createLevel.
		allowedUnits.addAction(new ActionAllowedUnits(new UnitType[] { UnitType.MARINE, UnitType.TANK }, 0));
		// textIdName and textIdIntro are ints read at this call. The dialog therefore gets
		// whatever values they hold when addAllowedUnits runs, which is after setTextIds in
		// createLevel.
		allowedUnits.addAction(new DialogAction(mission.textIdName, mission.textIdIntro));
		allowedUnits.addAction(new ActionAddObjective(466, 467));
		allowedUnits.addAction(new ActionAddObjective(362, 477));
		allowedUnits.addAction(new CurrentObjectiveAction(0));
		allowedUnits.addAction(new SetVarAction("Obj", 0));
	}

	private void addObjectiveMet(Mission mission) {
		// Win path. It needs Obj at 1, so it can only fire after the gang-up trigger has run, and
		// the no-free-bases constraint must also hold for player 1.
		Trigger objectiveMet = mission.getScript().addConditionTrigger(true);
		objectiveMet.addConstraint(new VarConstraint(Comparison.EQUALS, "Obj", 1));
		objectiveMet.addConstraint(new ConstraintNoFreeBases(1));
		objectiveMet.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 1));
		objectiveMet.addAction(new ActionCompleteMission(true));
	}
	
    private void addFailureTrigger(Mission mission) {
        Trigger failureTrigger = mission.getScript().addConditionTrigger(true);
        // Has no Obj check, so player 0 meeting the no-free-bases constraint ends the mission as
        // lost at either objective stage.
        failureTrigger.addConstraint(new ConstraintNoFreeBases(0));
        failureTrigger.addAction(new ActionCompleteMission(false));
    }

    private void addObjectiveFailed(Mission mission) {
        // Counterpart of addObjectiveMet for Obj still at 0. If the same player 1 condition is
        // reached before the gang-up trigger runs, the mission ends with false instead of true.
        Trigger objectiveFailedTrigger = mission.getScript().addConditionTrigger(true);
        objectiveFailedTrigger.addConstraint(new VarConstraint(Comparison.EQUALS,
                "Obj", 0));
        objectiveFailedTrigger.addConstraint(new ConstraintNoFreeBases(1));
        objectiveFailedTrigger.addAction(new ObjectiveStatusAction(
                Objective.ObjectiveStatus.PASSED, 1));
        objectiveFailedTrigger.addAction(new ActionCompleteMission(false));
    }
	
	private void addMessageStage(Mission mission) {
		// Shows the same text id pair as the first objective added by the start trigger, once two
		// rounds have elapsed.
		Trigger messageTrigger = mission.getScript().addEventTrigger(false);
		messageTrigger.addConstraint(new ConstraintRoundsElapsed(2));
		messageTrigger.addAction(new DialogAction(466, 467));
	}

	@Override
	public Mission createLevel(int id) {
		Mission mission = new Mission(id);
		mission.initScript();
		mission.textIdCompletion = -1;
		mission.mapId = "maps/levels/deadmonk.level";
		mission.theme = MapTheme.SPRING;
		mission.players[0].faction = Race.Sapiens;
		mission.players[0].skills = UnitData.sapiensUnits;
		
		// Player 0's single position at (2, 8) sits beside its starting units in columns 1 to 3,
		// rows 6 to 8. Player 1's position mirrors it at (8, 8).
		mission.players[0].positions.add(getTile(2, 8));
		mission.players[0].spawnUnit(UnitData.getOrCreate(
				UnitData.UnitType.MARINE), getTile(1, 6));
		mission.players[0].spawnUnit(UnitData.getOrCreate(
				UnitData.UnitType.MARINE), getTile(1, 7));
		mission.players[0].spawnUnit(UnitData.getOrCreate(
				UnitData.UnitType.MARINE), getTile(2, 6));
		mission.players[0].spawnUnit(UnitData.getOrCreate(
				UnitData.UnitType.MARINE), getTile(3, 8));
		mission.players[0].spawnUnit(UnitData.getOrCreate(
				UnitData.UnitType.TANK), getTile(2, 7));		
		
		mission.players[1].faction = Race.Titans;
		mission.players[1].positions.add(getTile(8, 8));
		mission.players[1].spawnUnit(
				UnitData.getOrCreate(UnitData.UnitType.MECHA), getTile(8, 6));
		mission.setTextIds(mission.players[1].faction.getTextId(),
				429, 428);
		
		ArrayList<UnitType> deadmonkSkill = new ArrayList<UnitData.UnitType>();
		deadmonkSkill.add(UnitData.UnitType.MECHA);
		deadmonkSkill.add(UnitData.UnitType.SPEEDER);
		mission.players[1].skills = deadmonkSkill;
		mission.setPlayerLevels(1, 1, 2);
		mission.setPlayerBonuses(1, 1, 1);
		
		addAllowedUnits(mission);
		addMessageStage(mission);
		addObjectiveStage(mission);
		addObjectiveMet(mission);
        addFailureTrigger(mission);
        addObjectiveFailed(mission);
		// Camera bounds come from LevelBuilder after all map and player setup, before the fixed
		// camera view is applied.
		setCameraBounds(mission);

		mission.setCameraView(-75, 0, 50);
		return mission;
	}
}
