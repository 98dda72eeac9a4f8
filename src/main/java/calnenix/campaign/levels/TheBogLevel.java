/*
 * Builds a guided tutorial mission in which both sides are Khraleans: the player at slot 0 starts
 * with two underlings and a swarmer, and slot 1 starts with three underlings and a pinzer. A start
 * trigger adds four objectives and makes objective 0 current. Three turn triggers then step the
 * player through them in order: burying, building a pinzer, and attacking with the swarmer. Each
 * step marks the current objective passed, shows the next dialog, and replaces the mandatory unit
 * or coordinate and the tutorial restriction. It also sets both the current objective and the
 * "obj" variable to the next index. Separate triggers end the mission according to which side has
 * no free bases.
 */
package calnenix.campaign.levels;

import java.util.ArrayList;

import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionAllowedUnits;
import calnenix.constraint.ActionCompleteAllObjectives;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.ConstraintAttacks;
import calnenix.constraint.ConstraintBury;
import calnenix.constraint.ConstraintNoFreeBases;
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

public class TheBogLevel extends LevelBuilder {

    private static BoardPosition coordinate(int x, int y) {
        return BoardPosition.get(x, y);
    }

    @Override
    public Mission createLevel(int i) {
        // Single-argument constructor; slots 0 and 1 are configured below.
        Mission mission = new Mission(i);
        // Runs before the helpers below create triggers through getScript.
        mission.initScript();
        mission.mapId = "maps/levels/thebog.level";
        mission.theme = MapTheme.VOLCANO;
        mission.textIdCompletion = -1;
        mission.players[0].faction = Race.Khraleans;
        // The player gets the full Khralean roster, though the start trigger narrows what slot 0
        // may build.
        mission.players[0].skills = UnitData.khraleanUnits;
        mission.players[0].positions.add(coordinate(1, 0));

        // Kept as the mandatory unit for the bury step; it is the underling at (3, 0), not the one
        // at (5, 0).
        final BoardUnit underlingUnit = mission.players[0].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), coordinate(3, 0));
        mission.players[0].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), coordinate(5, 0));
        // Kept as the mandatory unit for the attack step.
        final BoardUnit swarmerUnit = mission.players[0].spawnUnit(UnitData.getOrCreate(UnitType.SWARMER), coordinate(2, 0));

        mission.players[1].faction = Race.Khraleans;
        // Slot 1 may use only underlings, pinzers and wyrms.
        ArrayList<UnitType> units = new ArrayList<UnitType>();
        units.add(UnitType.UNDERLING);
        units.add(UnitType.PINZER);
        units.add(UnitType.WYRM);

        mission.players[1].skills = units;
        mission.players[1].positions.add(coordinate(8, 7));
        mission.players[1].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), coordinate(2, 5));
        mission.players[1].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), coordinate(4, 7));
        mission.players[1].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), coordinate(6, 7));
        mission.players[1].spawnUnit(UnitData.getOrCreate(UnitType.PINZER), coordinate(7, 7));

        mission.setSideValues(1, 2, 3);
        mission.setSideBonuses(4, 4, 4);

        // Uses the same name and intro IDs as the first dialog of the start trigger.
        mission.setTextIds(mission.players[1].faction.getTextId(), 434, 1820);
        // Registered in step order: start, bury, pinzer built, swarmer attack.
        addRescueEvents(mission, underlingUnit);
        addFirstEvents(mission);
        addUnderlingIntro(mission, swarmerUnit);
        addSwarmerEvents(mission);

        // End conditions: slot 0 without free bases loses, and slot 1 without free bases wins in
        // addPassedTriggers.
        addStartTriggers(mission);
        addSecondTriggers(mission);
        addPassedTriggers(mission);

        setCameraBounds(mission);
        // Runs after setCameraBounds, which set (-25, 0, 50), so these values are the ones applied
        // last.
        mission.setViewOffset(-75, -25, 25);
        return mission;
    }

    /**
     * Step for objective 1. It fires once a pinzer has been built, marks objective 1 passed, shows
     * objective 2's dialog (1698, 1656) and moves to objective 2.
     */
    void addUnderlingIntro(Mission mission, BoardUnit swarmerUnit) {
        final Trigger trigger = mission.getScript().createTurnTrigger();
        trigger.addConstraint(new ConstraintUnitBuilt(UnitData.getOrCreate(UnitType.PINZER)));
        trigger.addAction(new ActionShowToast(426));

        trigger.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 1));
        trigger.addAction(new DialogAction(1698, 1656));
        // Clears the earlier mandatory coordinate before the swarmer becomes the mandatory unit.
        trigger.addAction(new RemoveMandatoriesAction());

        trigger.addAction(new MandatoryUnitAction(swarmerUnit));
        trigger.addAction(new CurrentObjectiveAction(2));
        // Slot 0 may now build underlings and pinzers as well as swarmers, while the tutorial
        // restriction switches to attacking.
        trigger.addAction(new ActionAllowedUnits(new UnitType[]{UnitType.UNDERLING, UnitType.PINZER, UnitType.SWARMER}, 0));
        trigger.addAction(new SetTutorialRestrictionAction(Mission.Objective.ATTACK));
        trigger.addAction(new SetVarAction("obj", 2));
    }

    /**
     * Start trigger. It shows the mission intro and then the bury instruction, and restricts the
     * player to burying, with the saved underling as the mandatory unit.
     */
    void addRescueEvents(Mission mission, BoardUnit underlingUnit) {
        Trigger trigger = mission.getScript().createStartTrigger();
        trigger.addAction(new DialogAction(434, 1820));
        trigger.addAction(new DialogAction(1657, 1658));
        trigger.addAction(new SetTutorialRestrictionAction(Mission.Objective.BURY));
        trigger.addAction(new MandatoryUnitAction(underlingUnit));
        // Objectives are added in step order, so indexes 0 to 3 match the CurrentObjectiveAction
        // and "obj" values used by the step triggers; each text pair is also the dialog shown when
        // its step begins.
        trigger.addAction(new ActionAddObjective(1657, 1658));
        trigger.addAction(new ActionAddObjective(1704, 1705));

        trigger.addAction(new ActionAddObjective(1698, 1656));
        trigger.addAction(new ActionAddObjective(362, 1662));
        trigger.addAction(new CurrentObjectiveAction(0));
        // In every step the "obj" variable is set to the same number as the current objective.
        trigger.addAction(new SetVarAction("obj", 0));

        // Until the pinzer step, slot 0 may build only pinzers.
        trigger.addAction(new ActionAllowedUnits(new UnitType[]{UnitType.PINZER}, 0));
    }

    /**
     * Step for objective 2. It fires when a swarmer attacks, marks objective 2 passed, shows
     * objective 3's dialog, clears the mandatory unit and the tutorial restriction, and moves to
     * objective 3.
     */
    void addSwarmerEvents(Mission mission) {
        Trigger trigger = mission.getScript().createTurnTrigger();
        trigger.addConstraint(new ConstraintAttacks(UnitData.getOrCreate(UnitType.SWARMER)));
        trigger.addAction(new ActionShowToast(426));
        trigger.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 2));

        trigger.addAction(new DialogAction(362, 1662));
        trigger.addAction(new RemoveMandatoriesAction());

        trigger.addAction(new SetTutorialRestrictionAction(Mission.Objective.NONE));
        trigger.addAction(new CurrentObjectiveAction(3));
        trigger.addAction(new SetVarAction("obj", 3));
    }

    /**
     * Step for objective 0. It fires on a bury, marks objective 0 passed, shows objective 1's
     * dialog and moves to objective 1.
     */
    void addFirstEvents(Mission mission) {
        Trigger trigger = mission.getScript().createTurnTrigger();
        trigger.addConstraint(new ConstraintBury());
        trigger.addAction(new ActionShowToast(426));

        trigger.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 0));

        trigger.addAction(new DialogAction(1704, 1705));
        trigger.addAction(new SetTutorialRestrictionAction(Mission.Objective.NONE));

        trigger.addAction(new RemoveMandatoriesAction());
        // Points the player at (1, 0), slot 0's starting position, for the build step.
        trigger.addAction(new MandatoryCoordinateAction(coordinate(1, 0)));

        trigger.addAction(new CurrentObjectiveAction(1));
        trigger.addAction(new SetVarAction("obj", 1));
    }

    /**
     * Defeat when slot 0 has no free bases.
     */
    void addStartTriggers(Mission mission) {
        final Trigger trigger = mission.getScript().createTrigger(true);
        trigger.addConstraint(new ConstraintNoFreeBases(0));
        trigger.addAction(new ActionCompleteMission(false));
    }

    void addSecondTriggers(Mission mission) {
        final Trigger trigger = mission.getScript().createTrigger(true);
        trigger.addConstraint(new ConstraintNoFreeBases(1));
        trigger.addAction(new ActionCompleteMission(false));
    }


    /**
     * Victory when slot 1 has no free bases; every objective is marked passed along with the won
     * completion.
     */
    void addPassedTriggers(Mission mission) {
        final Trigger trigger = mission.getScript().createTrigger(true);
        trigger.addConstraint(new ConstraintNoFreeBases(1));

        trigger.addAction(new ActionCompleteMission(true));
        trigger.addAction(new ActionCompleteAllObjectives(Objective.ObjectiveStatus.PASSED));
    }
}
