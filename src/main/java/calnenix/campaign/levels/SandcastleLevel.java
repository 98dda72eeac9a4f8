/*
 * Builds the Sandcastle mission: Titans start in the top-left corner with mechas and two
 * assimilators, Khraleans hold the opposite corner, and two underlings are placed among the Titan
 * units. The start trigger opens four objectives and makes one assimilator mandatory under the
 * ASSIMILATE restriction. A ConstraintTransforms on ASSIMILATOR passes objective 0 and moves the
 * mandatory unit and restriction to the other assimilator under DETONATE_UV; a UV detonation lifts
 * all restrictions and passes objective 1; holding exactly five cyber underlings passes objective
 * 2. Three end conditions then settle objective 3 and the mission result.
 */
package calnenix.campaign.levels;

import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.ConstraintDetonateUV;
import calnenix.constraint.ConstraintHasUnit;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.ConstraintTransforms;
import calnenix.constraint.Comparison;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.MandatoryUnitAction;
import calnenix.constraint.Objective.ObjectiveStatus;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.RemoveMandatoriesAction;
import calnenix.constraint.SetTutorialRestrictionAction;
import calnenix.constraint.Trigger;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.map.MapTheme;

public class SandcastleLevel extends LevelBuilder {

    /**
     * With ConstraintNoFreeBases(1) met, five or more cyber underlings pass objective 3 and win;
     * the LESS_THAN rule below uses the same threshold 5 and last argument 0, so for a given count
     * only one of the two holds, e.g. 4 gives the loss and 5 or 6 the win.
     */
    private void addCyberUnderlingWinRule(Mission mission) {

        Trigger trigger = mission.getScript().addEndCondition(false);
        trigger.add(new ConstraintNoFreeBases(1));
        trigger.add(new ConstraintHasUnit(Comparison.MORE_OR_EQUAL,
            UnitData.getOrCreate(UnitType.CYBER_UNDERLING), 5, 0));
        trigger.add(new ObjectiveStatusAction(ObjectiveStatus.PASSED, 3));
        trigger.add(new ActionCompleteMission(true));
    }

    private void addCyberUnderlingEqualsRule(Mission mission) {

        Trigger trigger = mission.getScript().addTrigger();
        // A plain trigger rather than an end condition: exactly five cyber underlings pass
        // objective 2 and make objective 3 current, showing the same pair (1660, 1661) as the
        // fourth objective added at start.
        trigger.add(new ConstraintHasUnit(
            Comparison.EQUALS, UnitData.getOrCreate(UnitType.CYBER_UNDERLING), 5, 0));
        trigger.add(new ObjectiveStatusAction(ObjectiveStatus.PASSED, 2));

        trigger.add(new ActionShowToast(426));
        trigger.add(new CurrentObjectiveAction(3));
        trigger.add(new DialogAction(1660, 1661));
    }

    private void addCyberUnderlingLossRule(Mission mission) {

        Trigger trigger = mission.getScript().addEndCondition(false);
        trigger.add(new ConstraintNoFreeBases(1));
        trigger.add(new ConstraintHasUnit(Comparison.LESS_THAN, UnitData.getOrCreate(UnitType.CYBER_UNDERLING), 5, 0));
        trigger.add(new ObjectiveStatusAction(ObjectiveStatus.FAILED, 3));
        trigger.add(new ActionCompleteMission(false));
    }

    /**
     * Separate loss path on ConstraintNoFreeBases(0) that fails objective 3 without any check on
     * the cyber underling count.
     */
    private void addCyberUnderlingFailRule(Mission mission) {

        Trigger trigger = mission.getScript().addEndCondition(true);
        trigger.add(new ConstraintNoFreeBases(0));
        trigger.add(new ObjectiveStatusAction(ObjectiveStatus.FAILED, 3));
        trigger.add(new ActionCompleteMission(false));
    }

    private void addBuildTankRule(Mission mission) {
        // Fires on ConstraintDetonateUV and clears the DETONATE_UV restriction and mandatory unit
        // set by addDetonateTrigger before passing objective 1 and making objective 2 current.
        Trigger trigger = mission.getScript().addTrigger();
        trigger.add(new ConstraintDetonateUV());
        trigger.add(new SetTutorialRestrictionAction(Mission.Objective.NONE));
        trigger.add(new RemoveMandatoriesAction());
        trigger.add(new ObjectiveStatusAction(ObjectiveStatus.PASSED, 1));

        trigger.add(new ActionShowToast(426));
        trigger.add(new CurrentObjectiveAction(2));
        trigger.add(new DialogAction(1665, 1666));
    }

    private static BoardPosition tileAt(int col, int row) {
        return BoardPosition.get(col, row);
    }

    private void addAssimilateTrigger(Mission mission, BoardUnit assimilator) {
        // The four pairs added here reappear, in the same order, as the dialogs shown when
        // objectives 1 to 3 become current; the first pair (1663, 1664) is shown right away for
        // objective 0.
        Trigger trigger = mission.getScript().addStartTrigger();
        trigger.add(new DialogAction(445, 444));
        trigger.add(new ActionAddObjective(1663, 1664));
        trigger.add(new ActionAddObjective(92, 1667));
        trigger.add(new ActionAddObjective(1665, 1666));
        trigger.add(new ActionAddObjective(1660, 1661));
        trigger.add(new CurrentObjectiveAction(0));

        trigger.add(new DialogAction(1663, 1664));
        trigger.add(new SetTutorialRestrictionAction(Mission.Objective.ASSIMILATE));
        // Receives otherEngineer from createLevel, so the assimilator at (2, 2) is the first
        // mandatory unit.
        trigger.add(new MandatoryUnitAction(assimilator));
    }

    private void addDetonateTrigger(Mission mission, BoardUnit engineer) {

        Trigger trigger = mission.getScript().addTrigger();
        trigger.add(new ConstraintTransforms(UnitData.getOrCreate(UnitType.ASSIMILATOR)));
        trigger.add(new ObjectiveStatusAction(ObjectiveStatus.PASSED, 0));

        trigger.add(new ActionShowToast(426));
        trigger.add(new CurrentObjectiveAction(1));
        trigger.add(new DialogAction(92, 1667));
        trigger.add(new SetTutorialRestrictionAction(Mission.Objective.DETONATE_UV));
        // Hands the mandatory role to the assimilator at (1, 1), the one held as engineer,
        // together with the DETONATE_UV restriction.
        trigger.add(new MandatoryUnitAction(engineer));
    }

    @Override
    public Mission createLevel(int status) {

        Mission mission = new Mission(status);
        mission.getInitScript();

        mission.mapId = "maps/levels/sandcastle.level";
        mission.theme = MapTheme.SPRING;
        mission.textIdCompletion = -1;

        // Create Titans
        mission.players[0].faction = Race.Titans;
        mission.players[0].addSkills(UnitType.MECHA, UnitType.ASSIMILATOR,
            UnitType.SPEEDER, UnitType.ECLIPSE, UnitType.WALKER);
        mission.players[0].addPosition(tileAt(0, 0));
        mission.players[0].addPosition(tileAt(0, 1));
        mission.players[0].addPosition(tileAt(1, 0));
        mission.spawnPlayerUnit(UnitData.getOrCreate(UnitType.MECHA), tileAt(2, 0));
        // Both assimilators are kept as BoardUnit handles because the assimilate and detonate
        // triggers each make one of them mandatory.
        BoardUnit engineer = mission.players[0].spawnUnit(UnitData.getOrCreate(UnitType.ASSIMILATOR),
            tileAt(1, 1));
        mission.spawnPlayerUnit(UnitData.getOrCreate(UnitType.MECHA), tileAt(1, 2));
        mission.spawnPlayerUnit(UnitData.getOrCreate(UnitType.MECHA), tileAt(2, 1));
        BoardUnit otherEngineer = mission.players[0].spawnUnit(UnitData.getOrCreate(UnitType.ASSIMILATOR),
            tileAt(2, 2));
        mission.spawnPlayerUnit(UnitData.getOrCreate(UnitType.MECHA), tileAt(1, 3));

        // Create Khraleans
        mission.players[1].faction = Race.Khraleans;
        mission.players[1].addSkills(UnitType.UNDERLING, UnitType.SWARMER,
            UnitType.PINZER, UnitType.WYRM);
        mission.players[1].addPosition(tileAt(12, 11));
        mission.players[1].addPosition(tileAt(12, 12));
        mission.players[1].addPosition(tileAt(13, 12));
        mission.spawnEnemyUnit(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(12, 10));
        mission.spawnEnemyUnit(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(11, 11));
        mission.spawnEnemyUnit(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(11, 12));
        // These two underlings sit beside the Titan units at (1, 3) and (2, 2), not near the
        // Khralean positions.
        mission.spawnEnemyUnit(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(1, 4));
        mission.spawnEnemyUnit(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(2, 3));

        // Four unit types in every slot, matching the four skills added to player 1 above; levels
        // are 5 throughout.
        mission.setEnemyUnitTypeCounts(4, 4, 4);
        mission.setEnemyLevels(5, 5, 5);

        // otherEngineer goes to the first trigger and engineer to the second, which sets the order
        // in which the two assimilators become mandatory.
        addAssimilateTrigger(mission, otherEngineer);
        addDetonateTrigger(mission, engineer);
        addBuildTankRule(mission);
        addCyberUnderlingEqualsRule(mission);
        addCyberUnderlingWinRule(mission);
        addCyberUnderlingLossRule(mission);
        addCyberUnderlingFailRule(mission);

        // The (445, 444) pair matches the first dialog of the start trigger.
        mission.setTextIds(mission.players[1].faction.getTextId(), 445, 444);
        setCameraBounds(mission);
        mission.setDifficultyModifiers(-50, 0, 50);

        return mission;
    }

}
