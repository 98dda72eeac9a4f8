/*
 * Builds the marshes mission. createLevel places a Titans player, holding one initial mecha,
 * against a Sapiens player and two neutral units, and then scripts the play with triggers.
 * addObjectives registers two objectives, restricts the allowed units to eclipses and pins the
 * player to tile (5, 6). addEclipseTriggers undoes both once an eclipse is built, passes objective
 * 0 and makes objective 1 current. The mission ends through the passed or failed objective
 * trigger, keyed on ConstraintNoFreeBases for player 1 and for player 0.
 */
package calnenix.campaign.levels;

import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionAllowedUnits;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.ConstraintUnitBuilt;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.MandatoryCoordinateAction;
import calnenix.constraint.Objective;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.RemoveMandatoriesAction;
import calnenix.constraint.Trigger;
import calnenix.map.MapTheme;

public class MarshesLevel extends LevelBuilder {

    /**
     * Fires once an eclipse is built. It widens the allowed list back to the same four types
     * player 0 was given as skills in createLevel, and it removes the (5, 6) mandatory.
     */
    private void addEclipseTriggers(Mission mission) {
        Trigger t = mission.getScript().newTrigger();
        t.addConstraint(new ConstraintUnitBuilt(UnitData.getOrCreate(UnitType.ECLIPSE)));
        t.addAction(new ActionAllowedUnits(new UnitType[] {
                UnitType.MECHA, UnitType.SPEEDER, UnitType.WALKER, UnitType.ECLIPSE }, 0));
        t.addAction(new RemoveMandatoriesAction());
        t.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 0));
        t.addAction(new ActionShowToast(426));
        t.addAction(new CurrentObjectiveAction(1));
        t.addAction(new DialogAction(362, 1745));
    }

    /**
     * Loss path: with player 0 in ConstraintNoFreeBases, it marks objective 1 failed and completes
     * the mission as a loss.
     */
    private void addFailedTriggers(Mission mission) {
        Trigger t = mission.getScript().newObjectiveTrigger(true);
        t.addConstraint(new ConstraintNoFreeBases(0));
        t.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.FAILED, 1));
        t.addAction(new ActionCompleteMission(false));
    }

    /**
     * Start-of-mission action trigger. The ActionAddObjective order makes (1795, 1796) index 0 and
     * (362, 1745) index 1; the second pair returns as the eclipse trigger's dialog.
     */
    private void addObjectives(Mission mission) {
        Trigger t = mission.getScript().newActionTrigger();
        t.addAction(new DialogAction(443, 1718));
        t.addAction(new ActionAddObjective(1795, 1796));
        t.addAction(new ActionAddObjective(362, 1745));
        t.addAction(new CurrentObjectiveAction(0));
        t.addAction(new DialogAction(1795, 1796));
        // Only eclipses are allowed until addEclipseTriggers replaces this list.
        t.addAction(new ActionAllowedUnits(new UnitType[] { UnitType.ECLIPSE }, 0));
        // (5, 6) is player 0's base position, set in createLevel.
        t.addAction(new MandatoryCoordinateAction(t(5, 6)));
    }

    /**
     * Win path: with player 1 in ConstraintNoFreeBases, it passes objective 1 and completes the
     * mission as a win.
     */
    private void addPassedTriggers(Mission mission) {
        Trigger t = mission.getScript().newObjectiveTrigger(false);
        t.addConstraint(new ConstraintNoFreeBases(1));
        t.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 1));
        t.addAction(new ActionCompleteMission(true));
    }

    /**
     * Shorthand for BoardPosition.get.
     */
    private static BoardPosition t(int x, int y) {
        return BoardPosition.get(x, y);
    }

    @Override
    public Mission createLevel(int missionIndex) {
        Mission mission;

        // createMission

        mission = new Mission(missionIndex);
        mission.initScript();

        mission.mapId = "maps/levels/marshes.level";
        mission.theme = MapTheme.WINTER;
        mission.textIdCompletion = -1;

        // createPlayers

        mission.players[0].faction = Race.Titans;
        // These are the same four types that addEclipseTriggers allows once the first eclipse
        // exists.
        mission.players[0].addSkills(UnitType.MECHA, UnitType.SPEEDER, UnitType.WALKER,
                UnitType.ECLIPSE);
        mission.players[0].addPosition(t(5, 6));

        mission.addInitialUnit(UnitData.getOrCreate(UnitType.MECHA), t(4, 8));

        mission.players[1].faction = Race.Sapiens;
        mission.players[1].addSkills(UnitType.MARINE, UnitType.ENGINEER, UnitType.HELICOPTER);
        mission.players[1].addPosition(t(5, 4));

        mission.addNeutralUnit(UnitData.getOrCreate(UnitType.ENGINEER), t(5, 3));
        mission.addNeutralUnit(UnitData.getOrCreate(UnitType.MARINE), t(6, 2));

        mission.setStartingGold(3, 3, 3);
        mission.setBonusGold(2, 2, 2);

        // create objectives and restrictions
        addObjectives(mission);

        addEclipseTriggers(mission);

        addPassedTriggers(mission);

        addFailedTriggers(mission);

        // The name and intro ids match the opening dialog in addObjectives.
        mission.setTextIds(mission.players[1].faction.getTextId(), 443, 1718);

        setCameraBounds(mission);
        mission.setCameraOffset(-50, 0, 50);
        return mission;
    }
}
