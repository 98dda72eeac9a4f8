/*
 * Builds a three-side campaign mission on a fixed spring-theme map. The first side is Khraleans
 * with an infector and three infected marines, the second is Sapiens with two marines and fourteen
 * MECHA_II, and the third is Titans with three walkers. After the units are placed, createLevel
 * sets each side's limits and counts from those spawns. It then registers a start trigger for the
 * briefing and two end triggers, one for winning and one for losing. The script must exist before
 * any trigger is added, so initScript is called before the add* helpers run.
 */
package calnenix.campaign.levels;

import java.util.ArrayList;

import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.Comparison;
import calnenix.constraint.ConstraintHasUnit;
import calnenix.constraint.ConstraintOwns;
import calnenix.constraint.DialogAction;
import calnenix.constraint.Objective;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.Trigger;
import calnenix.map.MapTheme;

public class InvadingSapiensLevel extends LevelBuilder {
	/**
	 * Side indices into mission.players: the first side is handed to the Mission constructor and
	 * its loss ends the mission, while the other two are the enemies the win trigger checks.
	 */
	int firstSide = 0, secondSide = 1, thirdSide = 2;
	/**
	 * Objective indices for ObjectiveStatusAction: 0 and 1 are the positions of the two objectives
	 * addBriefing adds, in that order.
	 */
	int passedFirst = 0, passedSecond = 1;

	private void addWinConditions(Mission mission) {
		// End trigger for winning: its checks need both enemy sides to have no units and the
		// second side to have no free bases. No base check is made for the third side.
		Trigger continueScripts = mission.getScript().addEndTrigger(true);
		// second and third side have no units left
		continueScripts.add(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, secondSide));
		continueScripts.add(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, thirdSide));
		continueScripts.add(new ConstraintNoFreeBases(secondSide));
		// The toast text joins string 1394 and string 426 with a newline, in that order.
		continueScripts.add(new ActionShowToast(getText(1394) + "\n" + getText(426)));
		// Both briefing objectives are marked passed before the mission is completed, so neither
		// stays open on the win screen.
		continueScripts.add(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, passedFirst));
		continueScripts.add(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, passedSecond));
		// mission won
		continueScripts.add(new ActionCompleteMission(true));
	}

	private void addLossConditions(Mission mission) {
		// End trigger for losing: ConstraintOwns asks for fewer than 1 on the first side, and a
		// second check asks for the first side to have no units. Only then does the mission
		// complete with false.
		Trigger loseScripts = mission.getScript().addEndTrigger(true);
		loseScripts.add(new ConstraintOwns(Comparison.LESS_THAN, 1, firstSide));
		// first side has no units left
		loseScripts.add(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, firstSide));
		loseScripts.add(new ActionCompleteMission(false));
	}

	private static BoardPosition cellAt(int x, int y) {
		return BoardPosition.get(x, y);
	}

	private void addBriefing(Mission mission) {
		// The briefing runs as the start trigger. It opens the mission's name and intro dialog,
		// then adds two objectives, whose order sets indices 0 and 1.
		Trigger briefing = mission.getScript().addStartTrigger();
		// introduce mission
		briefing.add(new DialogAction(mission.textIdName, mission.textIdIntro));
		// objectives
		briefing.add(new ActionAddObjective(462, 462));
		briefing.add(new ActionAddObjective(getText(1394), ""));
	}

	@Override
	public Mission createLevel(int id) {
		// The 3 matches the three side indices 0 to 2 used below, and firstSide is passed as the
		// constructor's side argument.
		Mission mission = new Mission(id, 3, firstSide, true);
		mission.textIdName = 1694;
		mission.textIdIntro = 1647;
		// initScript comes before the add* helpers near the end, because each of them fetches the
		// script through getScript to add its triggers.
		mission.initScript();
		mission.textIdCompletion = -1;
		mission.hasMapData = true;
		mission.mapId = "maps/new/invading_sapiens.map";
		mission.theme = MapTheme.SPRING;

		// The first side gets the Khralean unit catalog as its skills and two positions. It then
		// spawns four units near the top-left corner.
		mission.players[firstSide].faction = Race.Khraleans;
		mission.players[firstSide].skills = UnitData.khraleanUnits;
		mission.players[firstSide].positions.add(cellAt(3, 2));
		mission.players[firstSide].positions.add(cellAt(1, 3));
		mission.players[firstSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.INFECTOR), cellAt(2, 2));
		mission.players[firstSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.INFECTED_MARINE), cellAt(1, 1));
		mission.players[firstSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.INFECTED_MARINE), cellAt(2, 1));
		mission.players[firstSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.INFECTED_MARINE), cellAt(1, 2));

		// The second side gets two positions and sixteen spawns in all: two MARINE and fourteen
		// MECHA_II, most of them along rows 7 to 12.
		mission.players[secondSide].faction = Race.Sapiens;
		mission.players[secondSide].positions.add(cellAt(3, 9));
		mission.players[secondSide].positions.add(cellAt(6, 7));
		
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARINE), cellAt(4, 9));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARINE), cellAt(6, 8));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA_II), cellAt(1, 9));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA_II), cellAt(8, 9));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA_II), cellAt(8, 7));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA_II), cellAt(9, 8));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA_II), cellAt(7, 5));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA_II), cellAt(8, 6));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA_II), cellAt(2, 11));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA_II), cellAt(7, 11));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA_II), cellAt(1, 10));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA_II), cellAt(3, 12));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA_II), cellAt(4, 12));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA_II), cellAt(5, 12));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA_II), cellAt(6, 12));
		mission.players[secondSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA_II), cellAt(7, 12));

		// The third side spawns three WALKER units along the top edge. Its two positions are the
		// same cells, (4, 9) and (6, 8), where the second side's marines spawn.
		mission.players[thirdSide].faction = Race.Titans;
		mission.players[thirdSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.WALKER), cellAt(1, 0));
		mission.players[thirdSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.WALKER), cellAt(2, 0));
		mission.players[thirdSide].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.WALKER), cellAt(0, 1));
		mission.players[thirdSide].positions.add(cellAt(4, 9));
		mission.players[thirdSide].positions.add(cellAt(6, 8));

		// One copy of the catalog list is shared by both enemy sides, so a change through either
		// side's skills shows up in the other, but never in UnitData.sapiensUnits.
		ArrayList list = new ArrayList(UnitData.sapiensUnits);
		mission.players[secondSide].skills = list;
		mission.players[thirdSide].skills = list;
		// Because both enemy sides hold the same list, reading the size through the second side
		// gives the third side's size too. Both limit calls therefore get identical values besides
		// the 2.
		mission.setPlayerLimits(secondSide, 2, mission.players[secondSide].skills.size(), mission.players[secondSide].skills.size());
		mission.setPlayerLimits(thirdSide, 2, mission.players[secondSide].skills.size(), mission.players[secondSide].skills.size());

		// Counts are read from each side's units list, so these calls must follow the spawns. If
		// each spawnUnit call adds one entry, the values are 16 for the second side, 3 for the
		// third and 4 for the first.
		mission.setPlayerCounts(secondSide, mission.players[secondSide].units.size(), mission.players[secondSide].units.size(), mission.players[secondSide].units.size());
		mission.setPlayerCounts(thirdSide, mission.players[thirdSide].units.size(), mission.players[thirdSide].units.size(), mission.players[thirdSide].units.size());
		mission.setPlayerCounts(firstSide, mission.players[firstSide].units.size(), mission.players[firstSide].units.size(), mission.players[firstSide].units.size());

		// The start trigger is registered first, then the win and loss end triggers.
		addBriefing(mission);
		// set objectives
		addWinConditions(mission);
		addLossConditions(mission);

		// The first text id comes from the second side's faction, so this call must follow the
		// faction assignment above.
		mission.setTextIds(mission.players[secondSide].faction.getTextId(), mission.textIdName, mission.textIdIntro);
		setCameraBounds(mission);
		// Both enemy sides get the same offset of -50 on the first axis.
		mission.setPlayerOffset(secondSide, -50, 0, 0);
		mission.setPlayerOffset(thirdSide, -50, 0, 0);
		return mission;
	}
}
