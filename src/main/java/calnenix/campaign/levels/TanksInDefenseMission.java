/*
 * Builds a four-player campaign level on the tanks in defense map. The Sapiens start with two
 * tanks and a marine on row 0, the Khraleans hold nine units down the board, slot 2 is a Khralean
 * player with no units, and slot 3 holds a lone Sapiens engineer. Triggers coordinate through
 * named script variables, all reset to 0 by the start trigger and set to 1 by the trigger that
 * must not repeat. Meeting the engineer hands it to the Sapiens. Losing it or every Sapiens unit
 * loses the level, and clearing the Khraleans wins it.
 */
package calnenix.campaign.levels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddCampaignArrow;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionChangeOwner;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.Comparison;
import calnenix.constraint.ConstraintAttacks;
import calnenix.constraint.ConstraintHasUnit;
import calnenix.constraint.ConstraintHasUnitNearby;
import calnenix.constraint.ConstraintMoves;
import calnenix.constraint.ConstraintRepairs;
import calnenix.constraint.DialogAction;
import calnenix.constraint.Objective.ObjectiveStatus;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.RemoveCampaignArrowAction;
import calnenix.constraint.SetVarAction;
import calnenix.constraint.Trigger;
import calnenix.constraint.VarConstraint;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.map.MapTheme;

/**
 * A mission with Khraleans Pinzers and an engineer that has to be met.
 */
public class TanksInDefenseMission extends LevelBuilder {

	/**
	 * Player slot indices 0 to 3 into level.players, matching the four slots the Mission is
	 * created with.
	 */
	int sapiensIndex = 0;
	int khraleansIndex = 1;
	int khraleanReserveIndex = 2;
	int engineerIndex = 3;

	/**
	 * Objective positions follow the order in which addObjectiveLabels adds its five objectives:
	 * the meet toast uses text 1398, the title of the second objective added, and passes
	 * meetPassedIndex 1.
	 */
	int repairPassedIndex = 0;
	int meetPassedIndex = 1;
	int superRepairPassedIndex = 2;
	int victoryFlagIndex = 3;
	int defeatFlagIndex = 4;

	BoardPosition engineerCell = BoardPosition.get(6, 6);

	BoardPosition alternateCell = BoardPosition.get(5, 6);

	private void addMeetDialog(Mission level) {
		// Fires when a Sapiens unit is near an engineer while Meet is 0. Meet is set to 1 before
		// the owner change, so the loss rule guarded by Meet being 0 and counting engineers in
		// slot 3 stops matching once the engineer leaves that slot.
		Trigger meetTrigger = level.getScript().addEventTrigger();
		meetTrigger.addConstraint(new ConstraintHasUnitNearby(UnitData.getOrCreate(UnitData.UnitType.ENGINEER), null,
				this.sapiensIndex));
		meetTrigger.addConstraint(new VarConstraint(Comparison.EQUALS, "Meet", 0));
		meetTrigger.addAction(new DialogAction(1398, 1399));
		meetTrigger.addAction(new DialogAction("Xavi:", getText(1678)));
		meetTrigger.addAction(new ActionShowToast(getText(1398) + "\n" + getText(426)));
		meetTrigger.addAction(new ObjectiveStatusAction(ObjectiveStatus.PASSED, this.meetPassedIndex));
		meetTrigger.addAction(new SetVarAction("Meet", 1));
		meetTrigger.addAction(new ActionShowToast(getText(1752)));
		// Hand the engineer over to the Sapiens.
		meetTrigger.addAction(new ActionChangeOwner((short) this.engineerIndex, (short) this.sapiensIndex));
	}

	private void addMeetEngineerRule(Mission level) {
		// While Meet is 0 the engineer still belongs to slot 3, so fewer than one engineer there
		// means it was lost before being met.
		Trigger repairTrigger = level.getScript().addActionTrigger(true);
		repairTrigger.addConstraint(new VarConstraint(Comparison.EQUALS, "Meet", 0));
		repairTrigger.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, UnitData.getOrCreate(UnitData.UnitType.ENGINEER), 1, this.engineerIndex));
		repairTrigger.addAction(new ActionCompleteMission(false));
	}

	/**
	 * Adds a rule so that, once the engineer was met, losing it loses the level.
	 */
	private void addRepairMeetRule(Mission level) {
		// After the handover the engineer is counted in the Sapiens slot instead, hence the
		// different player index from the rule before the meeting.
		Trigger repairTrigger = level.getScript().addActionTrigger(true);
		repairTrigger.addConstraint(new VarConstraint(Comparison.EQUALS, "Meet", 1));
		repairTrigger.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, UnitData.getOrCreate(UnitData.UnitType.ENGINEER), 1, this.sapiensIndex));
		repairTrigger.addAction(new ActionCompleteMission(false));
		
	}

	private void addEngineerSelectRule(Mission level) {
		// Shows the info hint the first time an engineer moves after the meeting; setting
		// EngSelected to 1 stops the zero check from matching again.
		Trigger selectTrigger = level.getScript().addEventTrigger();
		selectTrigger.addConstraint(new ConstraintMoves(UnitData.getOrCreate(UnitType.ENGINEER)));
		selectTrigger.addConstraint(new VarConstraint(Comparison.EQUALS, "Meet", 1));
		selectTrigger.addConstraint(new VarConstraint(Comparison.EQUALS, "EngSelected", 0));
		selectTrigger.addAction(new DialogAction(340, 1420));
		selectTrigger.addAction(new ActionAddCampaignArrow(ActionAddCampaignArrow.ArrowButton.INFO_BUTTON));
		selectTrigger.addAction(new SetVarAction("EngSelected", 1));		
	}

	private void addUndoDisableRule(Mission level) {
		// Can match only after the undo hint, since Undo becomes 1 only in addUndoButtonRule.
		Trigger disableUndo = level.getScript().addTurnStartTrigger(false);
		disableUndo.addConstraint(new VarConstraint(Comparison.EQUALS, "Undo", 1));
		disableUndo.addAction(new RemoveCampaignArrowAction(BoardPosition.INVALID));

	}

	private void addUndoButtonRule(Mission level) {
		// The undo hint follows an attack constraint built with null; moving Undo from 0 to 1
		// keeps it from showing a second time.
		Trigger undoRule = level.getScript().addEventTrigger();
		undoRule.addConstraint(new ConstraintAttacks(null));
		undoRule.addConstraint(new VarConstraint(Comparison.EQUALS, "Undo", 0));
		undoRule.addAction(new DialogAction(956, 1407));
		undoRule.addAction(new ActionAddCampaignArrow(ActionAddCampaignArrow.ArrowButton.UNDO_BUTTON));
		undoRule.addAction(new SetVarAction("Undo", 1));
	}

	private void addHintDialog(Mission level) {
		// Same condition as addVictoryRule, but as an event trigger it shows the victory toast and
		// passes objectives 3 and 4 without completing the mission.
		Trigger helpBarTrigger = level.getScript().addEventTrigger();
		helpBarTrigger.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, this.khraleansIndex));
		helpBarTrigger.addAction(new ActionShowToast(getText(1394) + "\n" + getText(426)));
		helpBarTrigger.addAction(new ObjectiveStatusAction(ObjectiveStatus.PASSED, this.victoryFlagIndex));
		helpBarTrigger.addAction(new ObjectiveStatusAction(ObjectiveStatus.PASSED, this.defeatFlagIndex));
	}

	private void addSapiensLossRule(Mission level) {
		// Once the engineer is handed over it counts among the Sapiens units here, so this loss
		// needs the whole Sapiens side gone.
		Trigger endTrigger = level.getScript().addTurnEndTrigger(true);
		endTrigger.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, this.sapiensIndex));
		endTrigger.addAction(new ActionCompleteMission(false));
	}

	private static BoardPosition cellAt(int col, int row) {
		return BoardPosition.get(col, row);
	}

	private void addVictoryRule(Mission level) {
		// Only slot 1 is checked; the reserve slot 2 spawns no units in createLevel.
		Trigger endTrigger = level.getScript().addTurnEndTrigger(true);
		endTrigger.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, this.khraleansIndex));
		endTrigger.addAction(new ObjectiveStatusAction(ObjectiveStatus.PASSED, this.victoryFlagIndex));
		endTrigger.addAction(new ObjectiveStatusAction(ObjectiveStatus.PASSED, this.defeatFlagIndex));
		endTrigger.addAction(new ActionCompleteMission(true));
	}

	/**
	 * The five ActionAddObjective calls fix the positions the index fields rely on; reordering
	 * them changes which objective each ObjectiveStatusAction passes.
	 */
	private void addObjectiveLabels(Mission level) {
		// Setup the level presentation dialogs.
		Trigger introTrigger = level.getScript().addStartTrigger();
		// Action to add the dialog box.
		introTrigger.addAction(new DialogAction(1398, 1749));
		// Add labels for each of the objectives.
		introTrigger.addAction(new ActionAddObjective(465, 1755));
		introTrigger.addAction(new ActionAddObjective(1398, 1749));
		introTrigger.addAction(new ActionAddObjective(1750, 1751));
		// The fourth objective takes already resolved text with an empty description instead of
		// two text ids.
		introTrigger.addAction(new ActionAddObjective(getText(1394), ""));
		introTrigger.addAction(new ActionAddObjective(1752, 1752));
		// Initialize counters.
		introTrigger.addAction(new SetVarAction("Obj", 0));
		// Every variable read by a VarConstraint starts at 0 here, and the triggers compare it
		// with 0 or 1 only.
		introTrigger.addAction(new SetVarAction("Undo", 0));
		introTrigger.addAction(new SetVarAction("Meet", 0));
		introTrigger.addAction(new SetVarAction("SuperRepair", 0));
		introTrigger.addAction(new SetVarAction("Repair", 0));
		introTrigger.addAction(new SetVarAction("EngSelected", 0));
	}

	private void addRepairUnlockRule(Mission level) {
		// Special repair trigger for repair.
		Trigger activateRepair = level.getScript().addEventTrigger();
		// A repair with an engineer near a tank on the Sapiens side passes both repair objectives;
		// setting Repair too keeps the plain repair rule from passing objective 0 again.
		activateRepair.addConstraint(new ConstraintRepairs());
		activateRepair.addConstraint(new ConstraintHasUnitNearby(UnitData
				.getOrCreate(UnitData.UnitType.ENGINEER), UnitData.getOrCreate(UnitData.UnitType.TANK),
				this.sapiensIndex));
		activateRepair.addConstraint(new VarConstraint(Comparison.EQUALS, "SuperRepair", 0));
		activateRepair.addAction(new ActionShowToast(getText(1750) + "\n" + getText(426)));
		activateRepair.addAction(new ObjectiveStatusAction(ObjectiveStatus.PASSED, this.repairPassedIndex));
		activateRepair.addAction(new ObjectiveStatusAction(ObjectiveStatus.PASSED, this.superRepairPassedIndex));
		activateRepair.addAction(new SetVarAction("Repair", 1));
		activateRepair.addAction(new SetVarAction("SuperRepair", 1));
	}

	private void addRepairButtonRule(Mission level) {
		// Special repair trigger for normal repair.
		Trigger activateJustRepair = level.getScript().addEventTrigger();
		activateJustRepair.addConstraint(new ConstraintRepairs());
		// A plain repair sets only Repair, so a later repair next to a tank can still pass
		// objective 2.
		activateJustRepair.addConstraint(new VarConstraint(Comparison.EQUALS, "Repair", 0));
		activateJustRepair.addAction(new ObjectiveStatusAction(ObjectiveStatus.PASSED, this.repairPassedIndex));
		activateJustRepair.addAction(new SetVarAction("Repair", 1));
	}
	
	/**
	 * Generates the Mission instance which the players will play.
	 * 
	 * @return A Mission instance.
	 */
	@Override
	public Mission createLevel(int levelNumber) {
		// Slots 0 to 3 are all used below.
		Mission level = new Mission(levelNumber, 4, this.sapiensIndex, true);
		// Initialize trigger container.
		level.initScript();
		level.textIdName = 1398;
		level.textIdIntro = 1749;
		level.textIdCompletion = -1;

		level.hasMapData = true;
		level.mapId = "maps/new/tanks_in_defense.map";
		level.theme = MapTheme.SPRING;

		level.players[sapiensIndex].faction = Race.Sapiens;
		level.players[sapiensIndex].skills = UnitData.sapiensUnits;
		
		// Units for the sapiens.
		level.players[sapiensIndex].spawnUnit(UnitData.getOrCreate(UnitType.TANK), cellAt(4, 0));
		level.players[sapiensIndex].spawnUnit(UnitData.getOrCreate(UnitType.TANK), cellAt(6, 0));
		level.players[sapiensIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), cellAt(5, 0));
		
		// The reserve slot gets a faction but no units or unit counts.
		level.players[this.khraleanReserveIndex].faction = Race.Khraleans;
		level.players[this.engineerIndex].faction = Race.Sapiens;
		// The engineer starts in its own slot and gets a name on the returned unit; the meet
		// dialog refers to it by that name.
		level.players[this.engineerIndex].spawnUnitAt(UnitData.getOrCreate(UnitData.UnitType.ENGINEER), this.engineerCell, 12, (short) 3).name = "Prof.Xavi";

		// Units for the Khraleans.
		level.players[khraleansIndex].faction = Race.Khraleans;
		// Nine Khralean units in all, three Pinzers and six underlings, spread from row 2 to row
		// 11.
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.PINZER), cellAt(5, 2));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), cellAt(2, 3));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), cellAt(7, 3));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), cellAt(3, 8));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), cellAt(7, 9));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.PINZER),cellAt(6, 11));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.PINZER), cellAt(3, 11));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING),cellAt(6, 3));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING),cellAt(3, 3));
		// A single PINZER entry, matching the 1, 1, 1 type counts below.
		List<UnitType> khraleanUnits = new ArrayList<UnitType>(Arrays.asList(new UnitType[] {UnitType.PINZER}));
		// Allow for more Pinzers to be spawned.
		level.players[khraleansIndex].skills = khraleanUnits;
		level.setUnitTypeCounts(
				this.khraleansIndex,
				1, 1, 1);
		// The last value, 9, equals the Khralean units spawned above, the same place where the ant
		// house level passes units.size().
		level.setUnitCounts(
				this.khraleansIndex, 
				5,
				6,
				9
		);
		// Units for the engineer
		level.setUnitCounts(this.engineerIndex,
				level.players[this.engineerIndex].units.size(),
				level.players[this.engineerIndex].units.size(),
				level.players[this.engineerIndex].units.size());
		// Units for the Sapiens
		level.setUnitCounts(this.sapiensIndex,
				level.players[this.sapiensIndex].units.size(),
				level.players[this.sapiensIndex].units.size(),
				level.players[this.sapiensIndex].units.size());

		// Every helper adds to level.getScript(), so all of them must come after initScript.
		addObjectiveLabels(level);
		// Point to the undo button after the first attack.
		addUndoButtonRule(level);
		addUndoDisableRule(level);
		// Point to the info button once the met engineer is selected.
		addEngineerSelectRule(level);
		// Repairing next to the engineer with a tank passes both repair objectives.
		addRepairUnlockRule(level);
		// A plain repair passes the repair objective.
		addRepairButtonRule(level);
		// Meeting the engineer hands it over to the Sapiens.
		addMeetDialog(level);
		addHintDialog(level);
		// Victory rule.
		addVictoryRule(level);
		// Losing the engineer after meeting it loses the level.
		addRepairMeetRule(level);
		// Losing the engineer before meeting it loses the level.
		addMeetEngineerRule(level);
		// Losing all Sapiens units loses the level.
		addSapiensLossRule(level);
		

		// Reads the Khralean faction's text id, so it has to follow the faction assignment.
		level.setTextIds(
				level.players[khraleansIndex].faction.getTextId(), 
				level.textIdName, 
				level.textIdIntro
		);
		setCameraBounds(level);
		return level;
	}
}
