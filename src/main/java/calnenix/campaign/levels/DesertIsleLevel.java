/*
 * Builds the desert isle mission. createLevel fills a Mission with its map and theme, two Titans
 * players, neutral mechas and gold, and then scripts the play as a chain of triggers.
 * addObjectives registers three objectives in order, as indices 0, 1 and 2, and opens with a
 * teleport restriction on the emitter unit. addStartTriggers fires on a teleport, passes objective
 * 0, holds the player to tile (7, 1) and allows only speeders; addSpeederTriggers passes objective
 * 1 once a speeder is built. The mission ends through the passed or failed objective trigger, each
 * keyed on ConstraintNoFreeBases for a different player index, while the Obj variable follows the
 * step through 0, 1 and 2.
 */
package calnenix.campaign.levels;

import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionAllowedUnits;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.ConstraintTeleport;
import calnenix.constraint.ConstraintUnitBuilt;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.MandatoryCoordinateAction;
import calnenix.constraint.MandatoryUnitAction;
import calnenix.constraint.Objective;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.RemoveMandatoriesAction;
import calnenix.constraint.SetTutorialRestrictionAction;
import calnenix.constraint.SetVarAction;
import calnenix.constraint.Trigger;
import calnenix.map.MapTheme;

public class DesertIsleLevel extends LevelBuilder {

    /**
     * Second step: once a speeder is built, passes objective 1, moves Obj and the current
     * objective on to 2, shows the dialog for objective 2, and widens the allowed units from
     * speeders alone to mechas and speeders.
     */
    private void addSpeederTriggers(Mission mission) {
        Trigger t = mission.getScript().newTrigger();
        t.addConstraint(new ConstraintUnitBuilt(UnitData.getOrCreate(UnitType.SPEEDER)));
        t.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 1));
        t.addAction(new SetVarAction("Obj", 2));
        t.addAction(new ActionShowToast(426));
        t.addAction(new CurrentObjectiveAction(2));
        t.addAction(new DialogAction(362, 475));
        t.addAction(new ActionAllowedUnits(new UnitType[] { UnitType.MECHA, UnitType.SPEEDER }, 0));
        // Clears the (7, 1) mandatory coordinate that the start trigger set.
        t.addAction(new RemoveMandatoriesAction());
    }

    private void addPassedTriggers(Mission mission) {
        // Success trigger: with player 1 as the ConstraintNoFreeBases argument, it marks the last
        // objective (index 2) passed and completes the mission as a win.
        Trigger t = mission.getScript().newObjectiveTrigger(false);
        t.addConstraint(new ConstraintNoFreeBases(1));
        t.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 2));
        t.addAction(new ActionCompleteMission(true));
    }

    private void addFailedTriggers(Mission mission) {
        // Failure counterpart of addPassedTriggers, keyed on player 0 and created with
        // newObjectiveTrigger(true); it marks objective 2 failed and completes the mission as a
        // loss.
        Trigger t = mission.getScript().newObjectiveTrigger(true);
        t.addConstraint(new ConstraintNoFreeBases(0));
        t.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.FAILED, 2));
        t.addAction(new ActionCompleteMission(false));
    }

    /**
     * First step after the intro: fires on ConstraintTeleport, lifts the teleport restriction and
     * the emitter mandatory that addObjectives set, passes objective 0 and makes objective 1
     * current.
     */
    private void addStartTriggers(Mission mission) {
        Trigger t = mission.getScript().newTrigger();
        t.addConstraint(new ConstraintTeleport());
        t.addAction(new SetTutorialRestrictionAction(Mission.Objective.NONE));
        t.addAction(new RemoveMandatoriesAction());
        t.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 0));
        t.addAction(new SetVarAction("Obj", 1));
        t.addAction(new ActionShowToast(426));
        t.addAction(new CurrentObjectiveAction(1));
        // Uses the same text pair as the second ActionAddObjective, so the dialog restates the
        // objective that was just made current.
        t.addAction(new DialogAction(1812, 1787));
        // (7, 1) is player 0's base position from createLevel; the speeder-only restriction on the
        // next line is the one that addSpeederTriggers later loosens.
        t.addAction(new MandatoryCoordinateAction(t(7, 1)));
        t.addAction(new ActionAllowedUnits(new UnitType[] { UnitType.SPEEDER }, 0));
    }

    /**
     * Shorthand for BoardPosition.get, so tile coordinates stay compact in createLevel and in the
     * triggers.
     */
    private static BoardPosition t(int x, int y) {
        return BoardPosition.get(x, y);
    }

    /**
     * Action trigger that runs at mission start. The order of its three ActionAddObjective calls
     * fixes the objective indices 0, 1 and 2, and every other trigger in this class refers to
     * those indices.
     */
    private void addObjectives(Mission mission, BoardUnit emitter) {
        Trigger t = mission.getScript().newActionTrigger();
        t.addAction(new DialogAction(441, 1645));
        t.addAction(new ActionAddObjective(481, 1798));
        t.addAction(new ActionAddObjective(1812, 1787));
        t.addAction(new ActionAddObjective(362, 475));
        t.addAction(new SetVarAction("Obj", 0));
        t.addAction(new CurrentObjectiveAction(0));
        t.addAction(new DialogAction(481, 1798));
        t.addAction(new SetTutorialRestrictionAction(Mission.Objective.TELEPORT));
        // emitter is the mecha that createLevel spawns at (6, 2) before it calls this method.
        t.addAction(new MandatoryUnitAction(emitter));

    }

    @Override
    public Mission createLevel(int missionIndex) {
        Mission mission;

        // createMission

        mission = new Mission(missionIndex);
        mission.initScript();

        mission.mapId = "maps/levels/desertisle.level";
        mission.theme = MapTheme.OASIS;
        mission.textIdCompletion = -1;

        // createPlayers

        mission.players[0].faction = Race.Titans;
        mission.players[0].addSkills(UnitType.MECHA, UnitType.SPEEDER);
        mission.players[0].addPosition(t(7, 1));
        mission.players[0].spawnUnit(UnitData.getOrCreate(UnitType.MECHA), t(6, 1));
        // Kept in a local because addObjectives makes it the mandatory unit; the mecha at (6, 1)
        // is not referenced again.
        BoardUnit emitter = mission.players[0].spawnUnit(UnitData.getOrCreate(UnitType.MECHA), t(6, 2));

        mission.players[1].faction = Race.Titans;
        mission.players[1].addSkills(UnitType.MECHA);
        mission.players[1].addPosition(t(1, 5));
        mission.players[1].spawnUnit(UnitData.getOrCreate(UnitType.MECHA), t(3, 4));

        mission.addNeutralUnit(UnitData.getOrCreate(UnitType.MECHA), t(2, 4));
        mission.addNeutralUnit(UnitData.getOrCreate(UnitType.MECHA), t(2, 5));

        mission.setStartingGold(1, 1, 1);
        mission.setBonusGold(1, 1, 3);

        // create objectives and restrictions
        addObjectives(mission, emitter);

        // Each trigger refers to objective indices fixed by the ActionAddObjective order in
        // addObjectives, and the triggers are registered in the order the steps unfold.
        addStartTriggers(mission);

        addSpeederTriggers(mission);

        addPassedTriggers(mission);

        addFailedTriggers(mission);

        // The name and intro ids match the dialog that addObjectives opens with.
        mission.setTextIds(mission.players[1].faction.getTextId(), 441, 1645);

        setCameraBounds(mission);
        mission.setCameraOffset(-75, 0, 0);
        return mission;
    }
}
