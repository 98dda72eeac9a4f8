/*
 * Builds a two-player spring-map mission in which Sapiens marines (player 0) face three Khralean
 * salamanders (player 1). Progress runs through script variables that the start trigger sets to 0.
 * A Sapiens unit on hex (7, 11) first sets Signal to 1 and passes objective 0. A later check on
 * that same hex, with Signal at 1, sets Fuze to 1 and spawns four fuze units for Sapiens. The
 * mission is won when player 1 has no units and the no-free-bases constraint holds for it, and
 * lost when Sapiens has both an owns count and a unit count below 1.
 */
package calnenix.campaign.levels;

import java.util.ArrayList;
import java.util.Arrays;

import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.Comparison;
import calnenix.constraint.ConstraintHasUnit;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.ConstraintOwns;
import calnenix.constraint.ConstraintUnitOnHex;
import calnenix.constraint.DialogAction;
import calnenix.constraint.Objective;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.SetVarAction;
import calnenix.constraint.SpawnUnit;
import calnenix.constraint.Trigger;
import calnenix.constraint.VarConstraint;
import calnenix.map.MapTheme;
import calnenix.maps.editor.sprite.EmoticonTable;

public class FuzesVsSalamandersLevel extends LevelBuilder {
	//indices
	int sapiensIndex = 0;
	/**
	 * Player slots are 0 for Sapiens and 1 for Khraleans. They are used both as indices into the
	 * players array and as the player argument of constraints and spawns.
	 */
	int khraleanIndex = 1;
	/**
	 * Objective slots follow the order the start trigger adds objectives. Slot 0 is passed by the
	 * signal stage, and slot 1 by the intro and win triggers.
	 */
	int noPassedIndex = 0;
	int passedIndex = 1;
	
	private void addIntroDialog(Mission mission) {
		Trigger intro = mission.getScript().addTrigger();
		// Uses the same two constraints as addSuccessDialog, so this toast and the win share one
		// condition. The toast text joins two text lookups with a newline.
		intro.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, khraleanIndex));
		intro.addConstraint(new ConstraintNoFreeBases(khraleanIndex));
		intro.addAction(new ActionShowToast(getText(1394) + "\n" + getText(426)));
		intro.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, passedIndex));
	}
	
	private void addFailureCheck(Mission mission) {
		Trigger failCheck = mission.getScript().addConditionTrigger(true);
		// Both constraints must hold. A Sapiens player with no units that still owns something
		// does not trigger the loss.
		failCheck.addConstraint(new ConstraintOwns(Comparison.LESS_THAN, 1, sapiensIndex));
		failCheck.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, sapiensIndex));
		failCheck.addAction(new ActionCompleteMission(false));
	}
	
	private static BoardPosition getTile(int x, int y) {
		return BoardPosition.get(x, y);
	}
	
	private void addSuccessDialog(Mission mission) {
		Trigger winCheck = mission.getScript().addConditionTrigger(true);
		winCheck.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, khraleanIndex));
		winCheck.addConstraint(new ConstraintNoFreeBases(khraleanIndex));
		winCheck.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, passedIndex));
		winCheck.addAction(new ActionCompleteMission(true));
	}
	
	private void addAllowedUnits(Mission mission) {
	       Trigger allowedUnits = mission.getScript().addStartTrigger();
	       // Dialog ids 1405 and 1713 match the textIdName and textIdIntro that createLevel
	       // assigns, written here as literals.
	       allowedUnits.addAction(new DialogAction(1405, 1713));
	       allowedUnits.addAction(new ActionAddObjective(1715, 1715));
	       
	       allowedUnits.addAction(new ActionAddObjective(475, 475));
	       
	       
	       // All four variables start at 0. The signal and fuze triggers depend on Signal and Fuze
	       // being 0 to match the first time.
	       allowedUnits.addAction(new SetVarAction("Obj", 0));
	       allowedUnits.addAction(new SetVarAction("Signal", 0));
	       allowedUnits.addAction(new SetVarAction("Fuze", 0));
	       allowedUnits.addAction(new SetVarAction("Sal", 0));
	   }
	
	private void addFuzeStage(Mission mission) {
		//when a unit stands on the signal point after the signal was sent
		Trigger fuzetrig = mission.getScript().addConditionTrigger(true);
		fuzetrig.addConstraint(new VarConstraint(Comparison.EQUALS, "Signal", 1));
		fuzetrig.addConstraint(new VarConstraint(Comparison.EQUALS, "Fuze", 0));
		fuzetrig.addConstraint(new ConstraintUnitOnHex(getTile(7, 11), sapiensIndex));
		//show a dialog and spawn four fuzes
		fuzetrig.addAction(new DialogAction(getText(1405), EmoticonTable.emoticonChar(309) + "\n\n" + getText(1714)));
		// Fuze is set to 1 before the spawns, which closes the Fuze == 0 gate. Since nothing in
		// this script sets Fuze back to 0, the four spawns do not repeat while a unit stays on (7,
		// 11).
		fuzetrig.addAction(new SetVarAction("Fuze", 1));
		// The first fuze at (6, 13) gets 12 and 3 as its middle arguments. The other three, at
		// columns 5 to 3 on row 13, get 10 and 1.
		fuzetrig.addAction(new SpawnUnit(sapiensIndex, UnitData.getOrCreate(UnitType.FUZE), 0, 12, 3, getTile(6, 13)));
		fuzetrig.addAction(new SpawnUnit(sapiensIndex, UnitData.getOrCreate(UnitType.FUZE), 0, 10, 1, getTile(5, 13)));
		fuzetrig.addAction(new SpawnUnit(sapiensIndex, UnitData.getOrCreate(UnitType.FUZE), 0, 10, 1, getTile(4, 13)));
		fuzetrig.addAction(new SpawnUnit(sapiensIndex, UnitData.getOrCreate(UnitType.FUZE), 0, 10, 1, getTile(3, 13)));
	}
	
	//check when marines reach first check point
	private void addSignalStage(Mission mission) {
		// Gated on Signal == 0, so it passes objective 0 and shows the dot-dash toast only on the
		// first arrival at (7, 11). It then sets Signal to 1, the value addFuzeStage waits for.
		Trigger tankObj = mission.getScript().addEventTrigger(true);
		tankObj.addConstraint(new VarConstraint(Comparison.EQUALS, "Signal", 0));
		tankObj.addConstraint(new ConstraintUnitOnHex(getTile(7, 11), sapiensIndex));
		tankObj.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, noPassedIndex));
		tankObj.addAction(new ActionShowToast(". . . - - - . . ."));
		tankObj.addAction(new SetVarAction("Signal", 1));
	}
	
	@Override
	public Mission createLevel(int id) {
		Mission mission = new Mission(id, 2, sapiensIndex, false);
		mission.textIdName = 1405;
		mission.textIdIntro = 1713;
		mission.initScript();
		mission.textIdCompletion = -1;
		mission.hasMapData = true;
		mission.mapId = "maps/new/fuzes_vs_salamanders.map";
		mission.theme = MapTheme.SPRING;
		
		mission.players[sapiensIndex].faction = Race.Sapiens;//0 is sapiens
		// Wrapping Arrays.asList in a new ArrayList gives a resizable list, because Arrays.asList
		// alone returns a fixed-size one.
		mission.players[sapiensIndex].skills = new ArrayList<UnitData.UnitType>(Arrays
				.asList(new UnitType[] { UnitData.UnitType.MARINE }));
		
		mission.players[sapiensIndex].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARINE), getTile(2, 3));
		mission.players[sapiensIndex].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARINE), getTile(3, 3));
		mission.players[sapiensIndex].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARINE), getTile(2, 5));
		mission.players[sapiensIndex].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARINE), getTile(3, 5));
		
		mission.players[khraleanIndex].faction = Race.Khraleans;// 1 is khraleans
		mission.players[khraleanIndex].spawnUnit(
				UnitData.getOrCreate(UnitData.UnitType.SALAMANDER), getTile(7, 3));
		mission.players[khraleanIndex].spawnUnit(
				UnitData.getOrCreate(UnitData.UnitType.SALAMANDER), getTile(10, 5));
		mission.players[khraleanIndex].spawnUnit(
				UnitData.getOrCreate(UnitData.UnitType.SALAMANDER), getTile(11, 7));
		
		ArrayList<UnitType> gaiaSkills = new ArrayList<UnitData.UnitType>(Arrays.asList(
				new UnitType[]{UnitData.UnitType.SALAMANDER}));
		mission.players[khraleanIndex].skills = gaiaSkills;
		
		mission.setPlayerStats(khraleanIndex, 1, 1, 1);
		mission.setPlayerStats(sapiensIndex, 1, 1, 1);
		// Limits are read from the unit lists right after the spawns, so call order matters. With
		// three salamanders the Khraleans get 2, 2, 3, and with four marines the Sapiens get 4, 4,
		// 4. Moving these calls earlier would read different counts.
		mission.setUnitLimits(khraleanIndex, mission.players[khraleanIndex].units.size()-1,
				mission.players[khraleanIndex].units.size()-1, 
				mission.players[khraleanIndex].units.size());
		mission.setUnitLimits(sapiensIndex, mission.players[sapiensIndex].units.size(),
				mission.players[sapiensIndex].units.size(), 
				mission.players[sapiensIndex].units.size());
		
		addAllowedUnits(mission);
		addSignalStage(mission);
		addFuzeStage(mission);
		
		addIntroDialog(mission);
		addSuccessDialog(mission);
		addFailureCheck(mission);

		// Passes the Khralean faction's text id along with the name and intro ids assigned at the
		// top of createLevel.
		mission.setTextIds(mission.players[khraleanIndex].faction.getTextId(), mission.textIdName,
				mission.textIdIntro);
		setCameraBounds(mission);
		mission.setCameraView(-75, 0, 50);
		return mission;
	}
	
	
}
