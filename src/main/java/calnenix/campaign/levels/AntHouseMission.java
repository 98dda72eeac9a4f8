/*
 * Builds a two-player campaign level on the ant house map. createLevel configures one Mission with
 * map, theme and text ids. It places eleven marines and a battery for the Sapiens and twenty
 * Khralean units in columns 3 to 6, then sets unit limits and installs script triggers. Every
 * helper writes into the script of the Mission it is given, so initScript has to run before any of
 * them. A start trigger shows the intro and adds one objective; turn-end triggers win the level
 * when the Khraleans are wiped out and lose it when the Sapiens are.
 */
package calnenix.campaign.levels;

import java.util.ArrayList;
import java.util.List;

import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.Comparison;
import calnenix.constraint.ConstraintHasUnit;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.ConstraintOwns;
import calnenix.constraint.DialogAction;
import calnenix.constraint.Objective.ObjectiveStatus;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.SetNextMissionAction;
import calnenix.constraint.Trigger;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.map.MapTheme;

/**
 * Campaign level on the ant house map: a small Sapiens force against a large
 * Khralean army.
 */
public class AntHouseMission extends LevelBuilder {

	/**
	 * Player slot indices into level.players; the same numbers tell constraints and setUnitCounts
	 * whose units to count.
	 */
	int sapiensIndex = 0;
	int khraleansIndex = 1;

	/**
	 * Objective position passed on victory; the start trigger adds a single objective, so 0 is the
	 * only position there is.
	 */
	int passedIndex = 0;

	private void addIntroDialog(Mission level) {
		// Victory rule despite its name: at turn end, with the Khraleans down to fewer than one
		// unit and no free bases for them, it shows the victory toast, passes the objective and
		// completes the mission as won.
		Trigger dialogTrigger = level.getScript().addTurnEndTrigger(true);
		dialogTrigger.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, this.khraleansIndex));
		dialogTrigger.addConstraint(new ConstraintNoFreeBases(this.khraleansIndex));
		dialogTrigger.addAction(new ActionShowToast(getText(1394) + "\n" + getText(426)));
		dialogTrigger.addAction(new ObjectiveStatusAction(ObjectiveStatus.PASSED, this.passedIndex));
		dialogTrigger.addAction(new ActionCompleteMission(true));
	}

	/**
	 * Adds a rule so that the level is lost once the Sapiens own nothing and have no units left.
	 */
	private void addSapiensDefeatRule(Mission level) {
		Trigger defeatTrigger = level.getScript().addTurnEndTrigger(true);
		defeatTrigger.addConstraint(new ConstraintOwns(Comparison.LESS_THAN, 1, this.sapiensIndex));
		defeatTrigger.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, this.sapiensIndex));
		defeatTrigger.addAction(new ActionCompleteMission(false));
	}

	private static BoardPosition cellAt(int col, int row) {
		// Shorthand for BoardPosition.get, column first, then row.
		return BoardPosition.get(col, row);
	}

	/**
	 * Generates the Mission instance which the players will play.
	 * 
	 * @return A Mission instance.
	 */
	@Override
	public Mission createLevel(int levelNumber) {
		// Only slots 0 and 1 are used below, matching the 2 passed here.
		Mission level = new Mission(levelNumber, 2, this.sapiensIndex, false);
		level.textIdName = 1406;
		level.textIdIntro = 1679;
		// Initialize trigger container.
		level.initScript();
		level.textIdCompletion = -1;

		level.hasMapData = true;
		level.mapId = "maps/new/ant_house.map";
		level.theme = MapTheme.VOLCANO;
		
		// The players in the level.
		level.players[sapiensIndex].faction = Race.Sapiens;
		// The Sapiens get the shared sapiensUnits list as is, while the Khralean list below is
		// copied.
		level.players[sapiensIndex].skills = UnitData.sapiensUnits;

		level.players[sapiensIndex].positions.add(cellAt(7, 1));
		level.players[sapiensIndex].positions.add(cellAt(1, 9));
		level.players[sapiensIndex].spawnUnitAt(
				UnitData.getOrCreate(UnitType.BATTERY), cellAt(8, 0), 12, (short)3);
		
		// Units for the sapiens.
		level.players[sapiensIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), cellAt(6, 1));
		// Together with the call above, the eleven marines sit in columns 1–2 and 6–8, on both
		// flanks of the Khralean block in columns 3–6.
		level.players[sapiensIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), cellAt(7, 2));
		level.players[sapiensIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), cellAt(8, 2));
		level.players[sapiensIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), cellAt(2, 2));
		level.players[sapiensIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), cellAt(1, 4));
		level.players[sapiensIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), cellAt(1, 6));
		level.players[sapiensIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), cellAt(8, 6));
		level.players[sapiensIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), cellAt(2, 8));
		level.players[sapiensIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), cellAt(1, 9));
		level.players[sapiensIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), cellAt(8, 8));
		level.players[sapiensIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), cellAt(8, 9));

		level.players[khraleansIndex].faction = Race.Khraleans;
		// Three Khralean positions stacked in column 4; the wyrm and infector spawn on two of
		// them.
		level.players[khraleansIndex].positions.add(cellAt(4, 3));
		level.players[khraleansIndex].positions.add(cellAt(4, 5));
		level.players[khraleansIndex].positions.add(cellAt(4, 7));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.WYRM), cellAt(4, 7));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.INFECTOR), cellAt(4, 5));
		// Units for the Khraleans.
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), cellAt(4, 2));
		// Eighteen underlings fill columns 3 to 6 between rows 2 and 8; with the wyrm and infector
		// that makes twenty Khralean units, which the counts below are derived from.
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), cellAt(5, 2));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), cellAt(3, 4));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), cellAt(6, 4));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(3, 6));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(6, 6));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), cellAt(4, 8));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(5, 8));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(4, 4));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(5, 4));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), cellAt(4, 6));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(5, 6));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(3, 3));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(5, 3));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(3, 5));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(5, 5));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(3, 7));
		level.players[khraleansIndex].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(5, 7));
		// The copy lets this level hold its own Khralean skill list without altering
		// UnitData.khraleanUnits.
		List<UnitType> khraleanUnits = new ArrayList<UnitData.UnitType>(UnitData.khraleanUnits);
		level.players[khraleansIndex].skills = khraleanUnits;
		level.setUnitTypeCounts(
				this.khraleansIndex, 
				level.players[khraleansIndex].skills.size(), 
				level.players[khraleansIndex].skills.size(), 
				level.players[khraleansIndex].skills.size()
		);
		// Derived from the spawned total: twenty units give 10, 14 and 20, so adding or removing
		// spawns above shifts all three values.
		level.setUnitCounts(this.khraleansIndex,
				level.players[this.khraleansIndex].units.size()-10, 
				level.players[this.khraleansIndex].units.size()-6, 
				level.players[this.khraleansIndex].units.size());
		level.setUnitCounts(this.sapiensIndex,
				level.players[this.sapiensIndex].units.size(), 
				level.players[this.sapiensIndex].units.size(), 
				level.players[this.sapiensIndex].units.size());
		
		// These helpers read textIdName, textIdIntro and the slot indices while building triggers,
		// so those must already be set.
		addViewSetup(level);
		addIntroDialog(level);
		addSapiensDefeatRule(level);
		
		// Reads the Khralean faction's text id, so it has to follow the faction assignment.
		level.setTextIds(
				level.players[khraleansIndex].faction.getTextId(), 
				level.textIdName, 
				level.textIdIntro
		);
		setCameraBounds(level);
		level.setCreditModifiers(-50, 0, 0);
		return level;
	}
	
	/**
	 * Start trigger: shows the name and intro dialog from the level's text ids and adds the one
	 * objective that passedIndex points at.
	 */
	private void addViewSetup(Mission level) {
		// Setup the level presentation dialogs.
		Trigger dialogTrigger = level.getScript().addStartTrigger();
		dialogTrigger.addAction(new DialogAction(level.textIdName, level.textIdIntro));
		dialogTrigger.addAction(new ActionAddObjective(462, 462));
		dialogTrigger.addAction(new SetNextMissionAction(0));
	}
	
}
