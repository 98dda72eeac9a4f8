/*
 * Builds the desolate mission: a human side with four marines and a marauder faces a Khraleans
 * side with one UNDERLING, and the outcome is driven by a script variable "obj". The start trigger
 * adds two objectives and sets "obj" to 0. An event trigger on ConstraintTwoMoves passes objective
 * 0, shows the second objective's dialog and sets "obj" to 1. When the base check with 1 holds,
 * "obj" picks the outcome: at 0, objective 1 is marked passed but the mission completes with
 * false; at 1, it completes with true.
 */
package calnenix.campaign.levels;

import java.util.ArrayList;

import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionAllowedUnits;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.ConstraintTwoMoves;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.DialogAction;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.Objective;
import calnenix.constraint.SetVarAction;
import calnenix.constraint.Trigger;
import calnenix.constraint.VarConstraint;
import calnenix.constraint.Comparison;
import calnenix.map.MapTheme;

public class DesolateLevel2 extends LevelBuilder {

    private static BoardPosition pos(int x, int y) {
        return BoardPosition.get(x, y);
    }

    /**
     * Completes with false on ConstraintNoFreeBases(0), whatever the value of "obj".
     */
    void addFlagActions(Mission mission) {
        Trigger trigger = mission.getScript().addTrigger(true);
        trigger.addConstraint(new ConstraintNoFreeBases(0));
        trigger.addAction(new ActionCompleteMission(false));
    }

    /**
     * Early finish: the base check passes while "obj" is still 0, meaning the two-moves event has
     * not fired, so objective 1 is marked passed yet the mission completes with false.
     */
    void addVetActions(Mission mission) {
        Trigger trigger = mission.getScript().addTrigger(true);
        trigger.addConstraint(new ConstraintNoFreeBases(1));
        trigger.addConstraint(new VarConstraint(Comparison.EQUALS, "obj", 0));
        trigger.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 1));
        trigger.addAction(new ActionCompleteMission(false));
    }

    /**
     * Counterpart for "obj" equal to 1; since "obj" only takes 0 or 1 here, at most one of the two
     * finishing triggers matches at a time.
     */
    void addVetCompleteActions(Mission mission) {
        Trigger trigger = mission.getScript().addTrigger(true);
        trigger.addConstraint(new ConstraintNoFreeBases(1));
        trigger.addConstraint(new VarConstraint(Comparison.EQUALS, "obj", 1));
        trigger.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 1));
        trigger.addAction(new ActionCompleteMission(true));
    }

    @Override
    public Mission createLevel(int level) {
        Mission mc = new Mission(level);
        mc.initScript();
        mc.mapId = "maps/levels/desolate.level";
        mc.theme = MapTheme.OASIS;
        mc.textIdCompletion = -1;
        // sapiens
        mc.players[0].faction = Race.Sapiens;
        mc.players[0].skills = UnitData.sapiensUnits;
        mc.players[0].positions.add(pos(2, 3));
        mc.players[0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARINE), pos(2, 5));
        mc.players[0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARINE), pos(3, 4));
        mc.players[0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARINE), pos(3, 3));
        mc.players[0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARINE), pos(4, 2));
        mc.players[0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARAUDER), pos(4, 4));
        // khrale
        mc.players[1].faction = Race.Khraleans;
        ArrayList<UnitData.UnitType> p2skills = new ArrayList<UnitData.UnitType>();
        p2skills.add(UnitData.UnitType.UNDERLING);
        p2skills.add(UnitData.UnitType.PINZER);
        p2skills.add(UnitData.UnitType.SWARMER);
        mc.players[1].skills = p2skills;
        mc.players[1].positions.add(pos(8, 12));
        mc.players[1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), pos(8, 6));
        mc.setRatingThresholds(2, 2, 3);
        mc.setBonusThresholds(1, 1, 1);
        // setIntroText reuses the text pair of the opening dialog in addUnitSetupActions, with the
        // opponent faction's text id.
        mc.setIntroText(mc.players[1].faction.getTextId(), 430, 1769);
        // triggers
        addUnitSetupActions(mc);
        addEngineerSetupActions(mc);
        addFlagActions(mc);
        addVetActions(mc);
        addVetCompleteActions(mc);
        setCameraBounds(mc);
        mc.setScoreOffsets(-50, 0, 0);
        return mc;
    }

    /**
     * Start trigger; the second objective added here uses the same text pair that
     * addEngineerSetupActions later shows as a dialog.
     */
    void addUnitSetupActions(Mission mission) {
        Trigger trigger = mission.getScript().addStartTrigger();
        trigger.addAction(new DialogAction(430, 1769));
        trigger.addAction(new ActionAllowedUnits(new UnitData.UnitType[]{UnitData.UnitType.ENGINEER, UnitData.UnitType.MARINE, UnitData.UnitType.MARAUDER, UnitData.UnitType.TANK}, 0));
        trigger.addAction(new DialogAction(1770, 1771));
        trigger.addAction(new ActionAddObjective(1770, 1771));
        trigger.addAction(new ActionAddObjective(362, 475));
        trigger.addAction(new CurrentObjectiveAction(0));
        trigger.addAction(new SetVarAction("obj", 0));
    }

    /**
     * No VarConstraint guards this event; setting "obj" to 1 here is the only change to it after
     * start, and it is what lets addVetCompleteActions match instead of addVetActions.
     */
    void addEngineerSetupActions(Mission mission) {
        Trigger trigger = mission.getScript().addEventTrigger();
        trigger.addConstraint(new ConstraintTwoMoves());
        trigger.addAction(new ActionShowToast(426));
        trigger.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 0));
        trigger.addAction(new DialogAction(362, 475));
        trigger.addAction(new CurrentObjectiveAction(1));
        trigger.addAction(new SetVarAction("obj", 1));
    }
}
