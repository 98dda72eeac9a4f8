/*
 * Builds the Naval War mission: a volcano map with three Titan mechas along row 0 against a
 * Sapiens side given a fixed seven-type unit list, then five triggers tied together by the script
 * variable "obj". The bootstrap trigger opens two objectives and sets "obj" to 0; building a
 * hydronaut sets it to 1, passes objective 0 and makes objective 1 current. Once
 * ConstraintNoFreeBases(1) holds, "obj" decides which rule applies: the victory rule at 1, the
 * objective-missed rule at any other value, while ConstraintNoFreeBases(0) alone drives the loss
 * rule.
 */
package calnenix.campaign.levels;

import java.util.ArrayList;

import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.ConstraintUnitBuilt;
import calnenix.constraint.VarConstraint;
import calnenix.constraint.Comparison;
import calnenix.constraint.Objective.ObjectiveStatus;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.Trigger;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.ActionCompleteAllObjectives;
import calnenix.constraint.SetVarAction;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.map.MapTheme;

public class NavalWarLevel extends LevelBuilder {

    /**
     * Column first, row second, as in tileAt(13, 17) for the Sapiens position.
     */
    private static BoardPosition tileAt(int col, int row) {
        return BoardPosition.get(col, row);
    }

    void addHydronautRule(Mission mission) {

        // Fires on a built hydronaut; setting "obj" to 1 here is what later lets the victory
        // rule's EQUALS check pass and stops the objective-missed rule's NOT_EQUALS check from
        // holding.
        Trigger trigger = mission.getScript().addTrigger();
        trigger.add(new ConstraintUnitBuilt(
            UnitData.getOrCreate(UnitType.HYDRONAUT)));
        trigger.add(new SetVarAction("obj", 1));

        trigger.add(new ObjectiveStatusAction(ObjectiveStatus.PASSED, 0));
        trigger.add(new CurrentObjectiveAction(1));
        trigger.add(new ActionShowToast(426));
        // Same id pair as the second objective added by the bootstrap trigger.
        trigger.add(new DialogAction(362, 475));
    }

    @Override
    public Mission createLevel(final int status) {

        final Mission mission = new Mission(status);
        // Called only for its effect; the returned script is not kept.
        mission.getInitScript();

        mission.mapId = "maps/levels/navalwar.level";
        mission.theme = MapTheme.VOLCANO;
        mission.textIdCompletion = -1;

        // Create Titans
        mission.players[0].faction = Race.Titans;
        mission.players[0].addPosition(tileAt(1, 0));
        mission.players[0].spawnUnit(UnitData.getOrCreate(UnitType.MECHA), tileAt(3, 0));
        mission.players[0].spawnUnit(UnitData.getOrCreate(UnitType.MECHA), tileAt(6, 0));
        mission.players[0].spawnUnit(UnitData.getOrCreate(UnitType.MECHA), tileAt(11, 0));

        // Create Sapiens
        mission.players[1].faction = Race.Sapiens;
        // Explicit skill list for the Sapiens side; its seven entries match the 7 passed as the
        // last enemy unit-type count below.
        final ArrayList<UnitType> enemyUnits = new ArrayList<UnitType>();
        enemyUnits.add(UnitType.MARINE);
        enemyUnits.add(UnitType.ENGINEER);
        enemyUnits.add(UnitType.DESTROYER);
        enemyUnits.add(UnitType.MARAUDER);
        enemyUnits.add(UnitType.TANK);
        enemyUnits.add(UnitType.HELICOPTER);
        enemyUnits.add(UnitType.BATTERY);
        mission.players[1].skills = enemyUnits;
        mission.players[1].addPosition(tileAt(13, 17));
        mission.players[1].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), tileAt(11, 17));
        mission.players[1].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), tileAt(2, 17));
        mission.players[1].spawnUnit(UnitData.getOrCreate(UnitType.DESTROYER), tileAt(5, 16));
        mission.players[1].spawnUnit(UnitData.getOrCreate(UnitType.DESTROYER), tileAt(10, 16));

        // Counts step up 4, 6, 7 across the three slots, the last one equal to the full enemyUnits
        // list.
        mission.setEnemyUnitTypeCounts(4, 6, 7);
        mission.setEnemyLevels(4, 4, 4);

        mission.setTextIds(mission.players[1].faction.getTextId(), 447, 1822);

        addBootstrapTrigger(mission);
        addHydronautRule(mission);
        addLossRule(mission);
        addObjectiveMissedRule(mission);
        addVictoryRule(mission);

        setCameraBounds(mission);
        mission.setDifficultyModifiers(-50, 0, 50);

        return mission;
    }

    void addLossRule(final Mission mission) {
        // === Loss Rule ===
        final Trigger trigger = mission.getScript().addCondition(true);
        trigger.add(new ConstraintNoFreeBases(0));
        trigger.add(new ActionCompleteMission(false));
    }

    void addObjectiveMissedRule(final Mission mission) {
        // === Loss Rule (hydronaut objective not reached) ===
        final Trigger trigger = mission.getScript().addCondition(true);
        trigger.add(new ConstraintNoFreeBases(1));
        // Both rules guarded by ConstraintNoFreeBases(1) split on "obj": NOT_EQUALS 1 here and
        // EQUALS 1 in addVictoryRule, so with "obj" still at its bootstrap value 0 only this rule
        // can hold, and after a hydronaut sets it to 1 only the victory rule can.
        trigger.add(new VarConstraint(Comparison.NOT_EQUALS, "obj", 1));
        trigger.add(new ObjectiveStatusAction(ObjectiveStatus.PASSED, 1));
        trigger.add(new ActionCompleteMission(false));
    }

    void addBootstrapTrigger(final Mission mission) {
        // === Bootstrap ===
        final Trigger trigger = mission.getScript().addStartTrigger();
        // The first pair (447, 1822) is the same one createLevel passes to setTextIds.
        trigger.add(new DialogAction(447, 1822));
        trigger.add(new DialogAction(1634, 1635));
        trigger.add(new ActionAddObjective(1634, 1635));
        trigger.add(new ActionAddObjective(362, 475));
        trigger.add(new CurrentObjectiveAction(0));
        // Gives "obj" a defined value of 0 from the start, so both var constraints compare against
        // a set value before any hydronaut is built.
        trigger.add(new SetVarAction("obj", 0));
    }

    void addVictoryRule(final Mission mission) {
        // === Victory conditions ===
        final Trigger trigger = mission.getScript().addCondition(true);
        trigger.add(new ConstraintNoFreeBases(1));
        trigger.add(new VarConstraint(Comparison.EQUALS, "obj", 1));
        trigger.add(new ActionCompleteMission(true));
        trigger.add(new ActionCompleteAllObjectives(ObjectiveStatus.PASSED));
    }
}
