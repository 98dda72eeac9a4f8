/*
 * Assembles the Desolate mission from a status value: map, theme, starting credits, both sides'
 * factions, unit lists, positions and pre-placed units, followed by four scripted triggers. The
 * start trigger adds two objectives, makes the first current, pins a mandatory coordinate at the
 * Titan position (2, 3) and sets the BUILD_PLASMA_TANK tutorial restriction. Building a plasma
 * tank clears that restriction and the mandatories, widens the allowed units, passes objective 0
 * and makes objective 1 current. Two end conditions, differing in the ConstraintNoFreeBases
 * argument and the flag given to addEndCondition, finish the mission as a loss or a win.
 */
package calnenix.campaign.levels;

import java.util.Arrays;

import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAllowedUnits;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.ConstraintUnitBuilt;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.MandatoryCoordinateAction;
import calnenix.constraint.Objective.ObjectiveStatus;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.RemoveMandatoriesAction;
import calnenix.constraint.SetTutorialRestrictionAction;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.Trigger;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.map.MapTheme;

public class DesolateLevel extends LevelBuilder {

    /**
     * End condition created with true; when its ConstraintNoFreeBases(0) constraint holds, it
     * marks objective 1 FAILED and completes the mission as lost.
     */
    private void addDesolateLossRule(Mission mission) {
        Trigger trigger = mission.getScript().addEndCondition(true);
        trigger.add(new ConstraintNoFreeBases(0));
        trigger.add(new ObjectiveStatusAction(ObjectiveStatus.FAILED, 1));
        trigger.add(new ActionCompleteMission(false));
    }

    private void addBuildPlasmaTankTrigger(Mission mission) {
        // The first dialog reuses the (446, 1821) pair that createLevel also passes to setTextIds,
        // and the second objective's pair (362, 480) reappears as the dialog the capture rule
        // shows when it makes objective 1 current.
        Trigger trigger = mission.getScript().addStartTrigger();
        trigger.add(new DialogAction(446, 1821));
        trigger.add(new ActionAddObjective(1756, 1757));
        trigger.add(new ActionAddObjective(362, 480));
        trigger.add(new CurrentObjectiveAction(0));

        trigger.add(new DialogAction(1756, 1757));
        // The mandatory coordinate is the same tile createLevel adds as the Titan position; the
        // RemoveMandatoriesAction in addCaptureRule is what clears it.
        trigger.add(new MandatoryCoordinateAction(tileAt(2, 3)));
        trigger.add(new SetTutorialRestrictionAction(Mission.Objective.BUILD_PLASMA_TANK));
    }

    private void addDesolateWinRule(Mission mission) {
        // Counterpart of the loss rule, built with false and ConstraintNoFreeBases(1): objective 1
        // is marked PASSED instead of FAILED and the mission completes as won.
        Trigger trigger = mission.getScript().addEndCondition(false);
        trigger.add(new ConstraintNoFreeBases(1));
        trigger.add(new ObjectiveStatusAction(ObjectiveStatus.PASSED, 1));
        trigger.add(new ActionCompleteMission(true));
    }

    private void addCaptureRule(Mission mission) {
        // Plain trigger, neither start nor end condition, whose only constraint is a built plasma
        // tank; createLevel gives player 0 just PLASMA_TANK as a skill, so this trigger is what
        // moves the mission past its first objective.
        Trigger trigger = mission.getScript().addTrigger();
        trigger.add(new ConstraintUnitBuilt(
            UnitData.getOrCreate(UnitType.PLASMA_TANK)));
        trigger.add(new SetTutorialRestrictionAction(Mission.Objective.NONE));
        // Replaces the single-type list with six types, so once the first plasma tank is built the
        // player may field MECHA, SPEEDER, ECLIPSE, PLASMA_TANK, WALKER and ASSIMILATOR.
        trigger.add(new ActionAllowedUnits(new UnitType[]{
            UnitType.MECHA, UnitType.SPEEDER,
            UnitType.ECLIPSE, UnitType.PLASMA_TANK,
            UnitType.WALKER, UnitType.ASSIMILATOR
        }, 0));
        trigger.add(new RemoveMandatoriesAction());
        trigger.add(new ObjectiveStatusAction(ObjectiveStatus.PASSED, 0));

        trigger.add(new ActionShowToast(426));
        trigger.add(new CurrentObjectiveAction(1));
        trigger.add(new DialogAction(362, 480));
    }

    private static BoardPosition tileAt(int col, int row) {
        return BoardPosition.get(col, row);
    }

    @Override
    public Mission createLevel(int status) {

        Mission mission = new Mission(status);
        // Called only for its effect; the returned script is not kept.
        mission.getInitScript();

        mission.mapId = "maps/levels/desolate.level";
        mission.theme = MapTheme.SPRING;
        mission.textIdCompletion = -1;
        mission.initialCredits = 500;

        // Create Titans
        mission.players[0].faction = Race.Titans;
        mission.players[0].skills = Arrays.asList(new UnitType[]{UnitType.PLASMA_TANK});
        mission.players[0].addPosition(tileAt(2, 3));
        mission.spawnPlayerUnit(UnitData.getOrCreate(UnitType.ECLIPSE), tileAt(3, 4));
        mission.spawnPlayerUnit(UnitData.getOrCreate(UnitType.MECHA), tileAt(2, 4));
        mission.spawnPlayerUnit(UnitData.getOrCreate(UnitType.MECHA), tileAt(3, 3));

        // Create Khraleans
        mission.players[1].faction = Race.Khraleans;
        mission.players[1].skills = UnitData.khraleanUnits;
        mission.players[1].addPosition(tileAt(8, 12));
        mission.spawnEnemyUnit(UnitData.getOrCreate(UnitType.SWARMER), tileAt(7, 13));
        mission.spawnEnemyUnit(UnitData.getOrCreate(UnitType.GARUDA), tileAt(8, 13));
        mission.spawnEnemyUnit(UnitData.getOrCreate(UnitType.SWARMER), tileAt(9, 12));
        mission.spawnEnemyUnit(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(7, 11));

        // The Khralean list size goes into all three slots, so the enemy unit-type count is the
        // same in each, while setEnemyLevels raises only the last slot, from 3 to 4.
        final int numSkills = UnitData.khraleanUnits.size();
        mission.setEnemyUnitTypeCounts(numSkills, numSkills, numSkills);
        mission.setEnemyLevels(3, 3, 4);

        addBuildPlasmaTankTrigger(mission);
        addCaptureRule(mission);
        addDesolateWinRule(mission);
        addDesolateLossRule(mission);

        // Reuses the (446, 1821) pair the start trigger shows as its first dialog.
        mission.setTextIds(mission.players[1].faction.getTextId(), 446, 1821);

        setCameraBounds(mission);
        mission.setDifficultyModifiers(-50, 0, 25);

        return mission;
    }
}
