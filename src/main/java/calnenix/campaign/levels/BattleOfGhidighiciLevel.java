/*
 * Builds a two-side campaign mission on a spring map: the player side starts with four SALAMANDER
 * units and one position, and the opponent side starts with four units, two positions and seven
 * unlockable unit types. createLevel fills in the players, sets the unlock and level-up counters,
 * and then adds three script triggers through the helper methods. A start trigger shows the intro
 * and adds objective 462. A per-turn win trigger tests side1 and a per-turn loss trigger tests
 * side0. Every helper reads the script through mission.getScript(), so it must run after
 * initScript.
 */
package calnenix.campaign.levels;

import java.util.Arrays;

import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.Comparison;
import calnenix.constraint.ConstraintHasUnit;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.DialogAction;
import calnenix.constraint.Objective;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.Trigger;
import calnenix.map.MapTheme;

public class BattleOfGhidighiciLevel extends LevelBuilder {
    /**
     * Indices into mission.players. The win trigger tests side1 and the loss trigger tests side0.
     */
    int side0 = 0;
    int side1 = 1;
    /**
     * Objective index that the win trigger marks as PASSED.
     */
    int resultIndex = 0;

    /**
     * Despite its name, this method builds the win trigger. It registers side1 having fewer than
     * one unit and side1 having no free bases on one turn trigger, then shows a toast, marks
     * objective resultIndex passed and ends the mission as won.
     */
    private void addTextDialogRules(Mission mission) {
        // win conditions
        Trigger endTrigger = mission.getScript().createTurnTrigger(true);
        // 1. Check if the enemy has no units and no base
        endTrigger.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, side1));
        endTrigger.addConstraint(new ConstraintNoFreeBases(side1));
        // The toast is two lines: text 462, which is also the id of the objective added at start,
        // then a newline, then text 426.
        endTrigger.addAction(new ActionShowToast(getText(462) + "\n" + getText(426)));
        // 2. Complete current objective
        endTrigger.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, resultIndex));
        // 3. Complete the mission
        endTrigger.addAction(new ActionCompleteMission(true));
    }

    /**
     * Same shape as the win trigger, applied to side0. The action list has no toast and no
     * objective change, only a lost completion.
     */
    private void addDefeatRules(Mission mission) {
        // player lost the game
        Trigger defeatTrigger = mission.getScript().createTurnTrigger(true);
        // 1. Check if the player has no base
        defeatTrigger.addConstraint(new ConstraintNoFreeBases(side0));
        // 2. Check if the player has no units
        defeatTrigger.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, side0));
        // 3. Complete the mission as lost
        defeatTrigger.addAction(new ActionCompleteMission(false));
    }

    private static BoardPosition cellAt(int x, int y) {
        return BoardPosition.get(x, y);
    }

    /**
     * The dialog reads textIdName and textIdIntro from the mission, so createLevel must assign
     * both before calling this.
     */
    private void addStartRules(Mission mission) {
        // start dialog
        Trigger initTrigger = mission.getScript().createStartTrigger();
        initTrigger.addAction(new DialogAction(mission.textIdName, mission.textIdIntro));
        initTrigger.addAction(new ActionAddObjective(462, 462));
    }

    @Override
    public Mission createLevel(int level) {
        // Only players[side0] and players[side1] are used below, so the players array must hold at
        // least two entries.
        Mission mission = new Mission(level, 2, side0, false);
        mission.textIdName = 1409;
        mission.textIdIntro = 1646;
        // initScript comes before addStartRules, addTextDialogRules and addDefeatRules, all of
        // which create their triggers from mission.getScript().
        mission.initScript();
        mission.textIdCompletion = -1;
        mission.hasMapData = true;
        mission.mapId = "maps/new/battle_of_ghidighici.map";
        mission.theme = MapTheme.SPRING;

        mission.players[side0].faction = Race.Khraleans;
        // Arrays.asList gives a fixed-size list, so later code can replace this list but cannot
        // add to it.
        mission.players[side0].skills = Arrays.asList(UnitData.UnitType.LEVIATHAN,
                UnitData.UnitType.UNDERLING, UnitData.UnitType.PINZER);
        mission.players[side0].positions.add(cellAt(0, 8));
        mission.players[side0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.SALAMANDER), cellAt(0, 6));
        mission.players[side0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.SALAMANDER), cellAt(1, 8));
        mission.players[side0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.SALAMANDER), cellAt(1, 6));
        mission.players[side0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.SALAMANDER), cellAt(2, 8));

        mission.players[side1].faction = Race.Titans;
        mission.players[side1].skills = Arrays.asList(UnitData.UnitType.MANTISSE,
                UnitData.UnitType.GUARDIAN,
                UnitData.UnitType.ECLIPSE,
                UnitData.UnitType.WALKER,
                UnitData.UnitType.ASSIMILATOR,
                UnitData.UnitType.HYDRONAUT,
                UnitData.UnitType.SKIMMER);
        mission.players[side1].positions.add(cellAt(9, 3));
        mission.players[side1].positions.add(cellAt(9, 7));
        mission.players[side1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.WALKER), cellAt(9, 5));
        mission.players[side1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MANTISSE), cellAt(8, 5));
        mission.players[side1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MANTISSE), cellAt(9, 6));
        mission.players[side1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.WALKER), cellAt(7, 3));

        // unit unlock counters
        mission.setPlayerUnlockCounters(side1, mission.players[side1].skills.size(),
                mission.players[side1].skills.size(), mission.players[side1].skills.size());

        // unit level up counters
        mission.setPlayerLevelUpCounters(side1, mission.players[side1].units.size() - 1,
                mission.players[side1].units.size(), mission.players[side1].units.size());
        // The counts are read after all spawnUnit calls. If each spawn adds one unit, side1's four
        // units give level-up counters 3, 4, 4 and side0's four give 4, 4, 4. The unlock call
        // above passes side1's seven skills as 7, 7, 7.
        mission.setPlayerLevelUpCounters(side0, mission.players[side0].units.size(),
                mission.players[side0].units.size(), mission.players[side0].units.size());

        addStartRules(mission);
        addTextDialogRules(mission);
        addDefeatRules(mission);
        // Passes the same name and intro ids as the start dialog, with the first id taken from the
        // opposing faction.
        mission.setTextIds(mission.players[side1].faction.getTextId(), mission.textIdName, mission.textIdIntro);
        setCameraBounds(mission);
        mission.setDifficultyBonus(-50, 0, 25);
        return mission;
    }

}
