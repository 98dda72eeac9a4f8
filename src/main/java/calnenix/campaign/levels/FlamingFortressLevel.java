/*
 * Builds a three-side volcano mission in which the Khralean player side 0 faces two Sapiens sides.
 * Side 1 has the full Sapiens unit list, and side 2 is limited to FUZE units. createLevel places
 * eleven units for side 0, thirteen for side 1 and six for side 2, sets per-side counters, and
 * registers the triggers in one order. The mission can be won in three ways: by a general trigger
 * or a turn trigger when both enemy sides have no units and no free bases, or by a trigger once 20
 * rounds have elapsed. Toasts announce the time left at the start and after 5, 10 and 15 rounds.
 * The mission is lost when side 0 owns nothing and has no units.
 */
package calnenix.campaign.levels;

import java.util.ArrayList;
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
import calnenix.constraint.ConstraintOwns;
import calnenix.constraint.ConstraintRoundsElapsed;
import calnenix.constraint.DialogAction;
import calnenix.constraint.Objective;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.Trigger;
import calnenix.map.MapTheme;

public class FlamingFortressLevel extends LevelBuilder {

    /**
     * Indices into mission.players. side0 is the player, and side1 and side2 are the two Sapiens
     * sides that the win triggers test together.
     */
    int side0 = 0;
    int side1 = 1;
    int side2 = 2;

    /**
     * Objective index that every win trigger marks as PASSED.
     */
    int resultIndex = 0;

    /**
     * Turn-trigger variant of the elimination win. It registers the same four constraints as
     * addTextDialogRules but shows no toast.
     */
    private void addCaptureRules(Mission mission) {
        // win conditions
        Trigger turnTrigger = mission.getScript().createTurnTrigger(true);
        // 1. Check if the enemy has no units
        // 2. Check if the enemy has no base
        turnTrigger.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, side1));
        // Both enemy sides are tested, so a side that holds only FUZE units still keeps the
        // mission going.
        turnTrigger.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, side2));

        turnTrigger.addConstraint(new ConstraintNoFreeBases(side1));
        turnTrigger.addConstraint(new ConstraintNoFreeBases(side2));

        // 3. Complete current objective
        turnTrigger.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, resultIndex));
        // 4. Complete the mission
        turnTrigger.addAction(new ActionCompleteMission(true));
    }

    /**
     * Despite its name, this method builds the timed win. After 20 elapsed rounds it shows text
     * 1394 and text 426 on two lines, passes the objective and completes the mission as won,
     * whatever the enemy still holds.
     */
    private void addIntroDialog(Mission mission) {
        // End game after 20 rounds
        Trigger endTrigger = mission.getScript().createTrigger();
        endTrigger.addConstraint(new ConstraintRoundsElapsed(20));

        endTrigger.addAction(new ActionShowToast(getText(1394) + "\n" + getText(426)));
        // Complete current objective
        endTrigger.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, resultIndex));
        // Complete the mission
        endTrigger.addAction(new ActionCompleteMission(true));
    }

    /**
     * Elimination win on a plain createTrigger trigger. Each enemy side must have fewer than one
     * unit and no free bases, and the toast matches the one in the timed win.
     */
    private void addTextDialogRules(Mission mission) {
        // End game
        Trigger endTrigger = mission.getScript().createTrigger();
        // 1. Check if the enemy has no units
        // 2. Check if the enemy has no base
        endTrigger.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, side1));
        endTrigger.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, side2));

        endTrigger.addConstraint(new ConstraintNoFreeBases(side1));
        endTrigger.addConstraint(new ConstraintNoFreeBases(side2));

        endTrigger.addAction(new ActionShowToast(getText(1394) + "\n" + getText(426)));
        // 3. Complete current objective
        endTrigger.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, resultIndex));
        // 4. Complete the mission
        endTrigger.addAction(new ActionCompleteMission(true));
    }

    /**
     * Loss check. It uses ConstraintOwns with fewer than one, rather than a free-base test,
     * together with fewer than one unit, both for side0.
     */
    private void addDefeatRules(Mission mission) {
        // player lost
        Trigger defeatTrigger = mission.getScript().createTurnTrigger(true);
        // 1. Check if the player has no base
        // 2. Check if the player has no units
        defeatTrigger.addConstraint(new ConstraintOwns(Comparison.LESS_THAN, 1, side0));
        defeatTrigger.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, side0));
        // 3. Complete the mission as lost
        defeatTrigger.addAction(new ActionCompleteMission(false));
    }

    /**
     * After 10 elapsed rounds this shows the countdown text with every '#' replaced by 10,
     * matching 20 − 10 rounds left.
     */
    private void showReinforcementHint10(Mission mission) {
        // 10 rounds remaining
        Trigger timerTrigger = mission.getScript().createTrigger();
        timerTrigger.addConstraint(new ConstraintRoundsElapsed(10));
        timerTrigger.addAction(new ActionShowToast(getText(1043).replace("#", "10")));
    }

    /**
     * The constraint is 15 elapsed rounds, so the text shows 5, since 20 − 15 = 5 rounds remain
     * before the timed win.
     */
    private void showReinforcementHint5(Mission mission) {
        // 5 rounds remaining
        Trigger timerTrigger = mission.getScript().createTrigger();
        timerTrigger.addConstraint(new ConstraintRoundsElapsed(15));
        timerTrigger.addAction(new ActionShowToast(getText(1043).replace("#", "5")));
    }

    /**
     * The constraint is 5 elapsed rounds, so the text shows 15, since 20 − 5 = 15.
     */
    private void showReinforcementHint15(Mission mission) {
        // 15 rounds remaining
        Trigger timerTrigger = mission.getScript().createTrigger();
        timerTrigger.addConstraint(new ConstraintRoundsElapsed(5));
        timerTrigger.addAction(new ActionShowToast(getText(1043).replace("#", "15")));
    }

    private static BoardPosition cellAt(int x, int y) {
        return BoardPosition.get(x, y);
    }

    /**
     * At start this shows the intro dialog from textIdName and textIdIntro and adds objective
     * 472/1742. It then shows the countdown with 20, the same round count used by the timed win.
     */
    private void addSetupRules(Mission mission) {
        // start of the game
        Trigger initTrigger = mission.getScript().createStartTrigger();
        initTrigger.addAction(new DialogAction(mission.textIdName, mission.textIdIntro));
        initTrigger.addAction(new ActionAddObjective(472, 1742));
        // hint with 20 rounds remaining
        initTrigger.addAction(new ActionShowToast(getText(1043).replace("#", "20")));
    }

    @Override
    public Mission createLevel(int level) {
        // The second argument is 3 here because players[side2] is used below. side0 is passed as
        // the third argument.
        Mission mission = new Mission(level, 3, side0, true);
        mission.textIdName = 1410;
        mission.textIdIntro = 1707;
        // initScript runs before any of the rule builders called at the end, all of which use
        // mission.getScript().
        mission.initScript();
        mission.textIdCompletion = -1;
        mission.hasMapData = true;
        mission.mapId = "maps/new/flaming_fortress.map";
        mission.theme = MapTheme.VOLCANO;

        mission.players[side0].faction = Race.Khraleans;
        // The Khralean list is assigned by reference, while the Sapiens lists below are copied
        // into new ArrayLists.
        mission.players[side0].skills = UnitData.khraleanUnits;
        mission.players[side0].positions.add(cellAt(6, 3));
        mission.players[side0].positions.add(cellAt(3, 5));
        mission.players[side0].positions.add(cellAt(9, 5));
        mission.players[side0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.INFECTOR), cellAt(4, 4));
        mission.players[side0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.INFECTOR), cellAt(9, 4));
        mission.players[side0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.PINZER), cellAt(6, 1));
        mission.players[side0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.INFECTED_MARINE), cellAt(5, 2));
        mission.players[side0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.INFECTED_MARINE), cellAt(8, 2));
        mission.players[side0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.INFECTED_MARINE), cellAt(3, 7));
        mission.players[side0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.INFECTED_MARINE), cellAt(4, 7));
        mission.players[side0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.INFECTED_MARINE), cellAt(8, 7));
        mission.players[side0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.INFECTED_MARINE), cellAt(9, 7));
        mission.players[side0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.BORFLY), cellAt(4, 6));
        mission.players[side0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.BORFLY), cellAt(9, 6));

        // The chained assignment gives both enemy sides the Sapiens faction.
        mission.players[side1].faction = mission.players[side2].faction = Race.Sapiens;
        mission.players[side1].positions.add(cellAt(5, 11));
        mission.players[side1].positions.add(cellAt(7, 11));
        mission.players[side2].positions.add(cellAt(4, 12));
        mission.players[side2].positions.add(cellAt(9, 12));
        // Side 1 ends up with four positions, at rows 11 and 13. Side 2 has two, at row 12.
        mission.players[side1].positions.add(cellAt(5, 13));
        mission.players[side1].positions.add(cellAt(7, 13));
        mission.players[side1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARINE), cellAt(6, 8));
        mission.players[side1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARINE), cellAt(7, 8));
        mission.players[side2].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.FUZE), cellAt(3, 11));
        mission.players[side2].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.FUZE), cellAt(9, 11));
        mission.players[side1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.BOPPER), cellAt(5, 15));
        mission.players[side1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.BOPPER), cellAt(7, 15));
        mission.players[side1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.TANK), cellAt(3, 13));
        mission.players[side1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.TANK), cellAt(9, 13));
        mission.players[side1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.TANK), cellAt(6, 15));
        mission.players[side1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARAUDER), cellAt(6, 14));
        mission.players[side1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARAUDER), cellAt(7, 14));
        mission.players[side2].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.FUZE), cellAt(5, 10));
        mission.players[side2].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.FUZE), cellAt(8, 10));
        mission.players[side2].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.FUZE), cellAt(6, 10));
        mission.players[side2].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.FUZE), cellAt(7, 10));
        mission.players[side1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARAUDER), cellAt(5, 14));
        mission.players[side1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARAUDER), cellAt(8, 14));
        mission.players[side1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.HELICOPTER), cellAt(4, 14));
        mission.players[side1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.HELICOPTER), cellAt(9, 14));

        // The ArrayList copy lets this side's list change without altering UnitData.sapiensUnits.
        // Side 2 gets a one-entry mutable list holding only FUZE.
        mission.players[side1].skills = new ArrayList<>(UnitData.sapiensUnits);
        mission.players[side2].skills = new ArrayList<>(Arrays.asList(UnitData.UnitType.FUZE));

        // unit unlock counters
        mission.setPlayerUnlockCounters(side1, mission.players[side1].skills.size(), mission.players[side1].skills.size(), mission.players[side1].skills.size());
        // Each unlock call passes that side's skill count three times, so side 2 gets 1, 1, 1.
        mission.setPlayerUnlockCounters(side2, mission.players[side2].skills.size(), mission.players[side2].skills.size(), mission.players[side2].skills.size());

        // unit level up counters
        mission.setPlayerLevelUpCounters(side1, mission.players[side1].units.size() - 10, mission.players[side1].units.size() - 6, mission.players[side1].units.size());
        // These calls read units.size() after all spawns. If each spawn adds one unit, side1's
        // thirteen units give 3, 7, 13, side2's six give 2, 4, 6 and side0's eleven give 11, 11,
        // 11.
        mission.setPlayerLevelUpCounters(side2, mission.players[side2].units.size() - 4, mission.players[side2].units.size() - 2, mission.players[side2].units.size());
        mission.setPlayerLevelUpCounters(side0, mission.players[side0].units.size(), mission.players[side0].units.size(), mission.players[side0].units.size());

        // Triggers are registered in this order: start, elimination win, timed win, turn-based
        // elimination win, the three countdown toasts in rising round order, and then the loss
        // check.
        addSetupRules(mission);
        addTextDialogRules(mission);
        addIntroDialog(mission);
        addCaptureRules(mission);
        showReinforcementHint15(mission);
        showReinforcementHint10(mission);
        showReinforcementHint5(mission);
        addDefeatRules(mission);
        // The first text id comes from side1's faction, which is Sapiens, the same as side2's.
        mission.setTextIds(mission.players[side1].faction.getTextId(), mission.textIdName, mission.textIdIntro);
        setCameraBounds(mission);
        mission.setDifficultyBonus(0, 0, 0);

        return mission;
    }

}
