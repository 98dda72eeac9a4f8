/*
 * Builds the jungle mission. createLevel sets up a Titans player, holding a walker and initial
 * mechas, against a Sapiens player and two neutral marines, and then scripts the play with
 * triggers. addObjectives registers two objectives, as indices 0 and 1, and shows the first.
 * addWalkerTriggers passes objective 0 when a walker attacks and makes objective 1 current. The
 * mission ends through the passed or failed objective trigger, keyed on ConstraintNoFreeBases for
 * player 1 and for player 0.
 */
package calnenix.campaign.levels;

import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.ConstraintAttacks;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.Objective;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.RemoveMandatoriesAction;
import calnenix.constraint.Trigger;
import calnenix.map.MapTheme;

public class JungleLevel extends LevelBuilder {

    /**
     * Loss path: with player 0 as the ConstraintNoFreeBases argument, it marks the final objective
     * (index 1) failed and completes the mission as a loss.
     */
    private void addFailedTriggers(Mission mission) {
        Trigger t = mission.getScript().newObjectiveTrigger(true);
        t.addConstraint(new ConstraintNoFreeBases(0));
        t.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.FAILED, 1));
        t.addAction(new ActionCompleteMission(false));
    }

    /**
     * Win path, shaped like the failure trigger but using player 1 and newObjectiveTrigger(false);
     * it passes objective 1 and completes the mission as a win.
     */
    private void addPassedTriggers(Mission mission) {
        Trigger t = mission.getScript().newObjectiveTrigger(false);
        t.addConstraint(new ConstraintNoFreeBases(1));
        t.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 1));
        t.addAction(new ActionCompleteMission(true));
    }

    /**
     * Fires on ConstraintAttacks for the walker type. It clears mandatories, passes objective 0,
     * makes objective 1 current and shows that objective's text pair as dialog.
     */
    private void addWalkerTriggers(Mission mission) {
        Trigger t = mission.getScript().newTrigger();
        t.addConstraint(new ConstraintAttacks(UnitData.getOrCreate(UnitType.WALKER)));
        t.addAction(new RemoveMandatoriesAction());
        t.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 0));
        t.addAction(new ActionShowToast(426));
        t.addAction(new CurrentObjectiveAction(1));
        t.addAction(new DialogAction(362, 475));
    }

    /**
     * Shorthand for BoardPosition.get.
     */
    private static BoardPosition t(int x, int y) {
        return BoardPosition.get(x, y);
    }

    /**
     * Action trigger run at start. The order of the ActionAddObjective calls makes (1803, 1728)
     * index 0 and (362, 475) index 1, and those are the indices the other triggers use.
     */
    private void addObjectives(Mission mission, BoardUnit emitter) {
        Trigger t = mission.getScript().newActionTrigger();
        t.addAction(new DialogAction(442, 1828));
        t.addAction(new ActionAddObjective(1803, 1728));
        t.addAction(new ActionAddObjective(362, 475));
        t.addAction(new CurrentObjectiveAction(0));
        t.addAction(new DialogAction(1803, 1728));
    }

    @Override
    public Mission createLevel(int missionIndex) {
        Mission mission;

        // createMission

        mission = new Mission(missionIndex);
        mission.initScript();

        mission.mapId = "maps/levels/jungle.level";
        mission.theme = MapTheme.VOLCANO;
        mission.textIdCompletion = -1;

        // createPlayers

        mission.players[0].faction = Race.Titans;
        mission.players[0].addSkills(UnitType.MECHA, UnitType.SPEEDER, UnitType.WALKER);
        mission.players[0].addPosition(t(3, 1));

        // The walker is the only unit this player spawns directly; the mechas below are added
        // through addInitialUnit.
        BoardUnit walker =
                mission.players[0].spawnUnit(UnitData.getOrCreate(UnitType.WALKER), t(1, 0));

        mission.addInitialUnit(UnitData.getOrCreate(UnitType.MECHA), t(2, 0));
        mission.addInitialUnit(UnitData.getOrCreate(UnitType.MECHA), t(0, 1));
        mission.addInitialUnit(UnitData.getOrCreate(UnitType.MECHA), t(1, 1));

        mission.players[1].faction = Race.Sapiens;
        mission.players[1].addSkills(UnitType.MARINE, UnitType.TANK);
        mission.players[1].addPosition(t(0, 6));

        mission.addNeutralUnit(UnitData.getOrCreate(UnitType.MARINE), t(1, 7));
        mission.addNeutralUnit(UnitData.getOrCreate(UnitType.MARINE), t(1, 5));

        // Both gold settings use the value 2 for all three arguments.
        mission.setStartingGold(2, 2, 2);
        mission.setBonusGold(2, 2, 2);

        // create objectives and restrictions
        addObjectives(mission, walker);

        addWalkerTriggers(mission);

        addPassedTriggers(mission);

        addFailedTriggers(mission);

        // The name and intro ids match the DialogAction that opens addObjectives.
        mission.setTextIds(mission.players[1].faction.getTextId(), 442, 1828);

        setCameraBounds(mission);
        mission.setCameraOffset(-50, 0, 50);
        return mission;
    }
}
