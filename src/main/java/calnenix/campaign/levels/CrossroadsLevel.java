/*
 * Builds the crossroads mission, where the human side starts with three marines and one BATTERY
 * and completes with false if its BATTERY count drops below 1. The start trigger sets the script
 * variables "Vet", "message" and "Vet2" to 0. One-shot event triggers set "Vet" and "Vet2" to 1
 * when the player gains veteran BATTERY units, and "Vet" then drives a single dialog. Repeating
 * triggers end the mission: the base check with 0 completes with false, while the base check with
 * 1 completes with true, adding a next-mission action only when "Vet2" is set.
 */
package calnenix.campaign.levels;

import java.util.ArrayList;

import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionAllowedUnits;
import calnenix.constraint.ActionCompleteAllObjectives;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.ConstraintHasUnit;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.ConstraintPlayerHasVeteranUnits;
import calnenix.constraint.Comparison;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.Objective;
import calnenix.constraint.SetNextMissionAction;
import calnenix.constraint.SetVarAction;
import calnenix.constraint.Trigger;
import calnenix.constraint.VarConstraint;
import calnenix.map.MapTheme;

public class CrossroadsLevel extends LevelBuilder {

    private static BoardPosition pos(int x, int y) {
        return BoardPosition.get(x, y);
    }

    void addFlagActions(Mission mission) {
        Trigger trigger = mission.getScript().addTrigger(true);
        trigger.addConstraint(new ConstraintNoFreeBases(0));
        trigger.addAction(new ActionCompleteMission(false));
    }

    /**
     * Completes with true when the base check with 1 holds and "Vet2" is still 0. addVet2Actions
     * covers "Vet2" above 0, and since the flag is only ever set to 0 or 1, exactly one of the two
     * matches.
     */
    void addVet2FlagActions(Mission mission) {
        Trigger trigger = mission.getScript().addTrigger(true);
        trigger.addConstraint(new ConstraintNoFreeBases(1));
        trigger.addConstraint(new VarConstraint(Comparison.EQUALS, "Vet2", 0));
        trigger.addAction(new ActionCompleteMission(true));
        trigger.addAction(new ActionCompleteAllObjectives(Objective.ObjectiveStatus.PASSED));
    }

    /**
     * One-shot: requiring "Vet" equal to 0 and then setting it to 1 stops the toast from
     * repeating. The toast text is built when the level is created, by joining two looked-up
     * strings with a newline.
     */
    private void addVetRewardActions(Mission mission) {
        Trigger trigger = mission.getScript().addEventTrigger();
        trigger.addConstraint(new ConstraintPlayerHasVeteranUnits(Comparison.MORE_THAN, 0, UnitData.getOrCreate(UnitData.UnitType.BATTERY)));
        trigger.addConstraint(new VarConstraint(Comparison.EQUALS, "Vet", 0));
        trigger.addAction(new ActionShowToast(getText(1734) + "\n" + getText(426)));
        trigger.addAction(new SetVarAction("Vet", 1));
    }

    /**
     * Like addVetRewardActions but with the extended veteran check (BoardPosition.INVALID, -1, 3);
     * it only sets "Vet2" to 1, which switches which completing trigger applies.
     */
    private void addVet2RewardActions(Mission mission) {
        Trigger trigger = mission.getScript().addEventTrigger();
        trigger.addConstraint(new ConstraintPlayerHasVeteranUnits(Comparison.MORE_THAN, 0, UnitData.getOrCreate(UnitData.UnitType.BATTERY), BoardPosition.INVALID, -1, 3));
        trigger.addConstraint(new VarConstraint(Comparison.EQUALS, "Vet2", 0));
        trigger.addAction(new SetVarAction("Vet2", 1));
    }

    /**
     * Non-repeating trigger that shows a dialog once "Vet" is positive; "message" is raised from 0
     * to 1 so the LESS_THAN 1 check blocks a second showing.
     */
    private void addMessageActions(Mission mission) {
        Trigger trigger = mission.getScript().addTrigger(false);
        trigger.addConstraint(new VarConstraint(Comparison.MORE_THAN, "Vet", 0));
        trigger.addConstraint(new VarConstraint(Comparison.LESS_THAN, "message", 1));
        trigger.addAction(new DialogAction(1406, 1794));
        trigger.addAction(new SetVarAction("message", 1));
    }

    /**
     * The next-mission argument is computed when this method runs, not when the trigger fires:
     * with CampaignManager.missionIndex at 4 at creation time, the action receives -4.
     */
    private void addVet2Actions(Mission mission) {
        Trigger trigger = mission.getScript().addTrigger(true);
        trigger.addConstraint(new VarConstraint(Comparison.MORE_THAN, "Vet2", 0));
        trigger.addConstraint(new ConstraintNoFreeBases(1));
        trigger.addAction(new SetNextMissionAction(-CampaignManager.missionIndex));
        trigger.addAction(new ActionCompleteMission(true));
        trigger.addAction(new ActionCompleteAllObjectives(Objective.ObjectiveStatus.PASSED));
    }

    @Override
    public Mission createLevel(int level) {
        Mission mc = new Mission(level);
        mc.initScript();
        mc.mapId = "maps/levels/crossroads.level";
        mc.theme = MapTheme.OASIS;
        mc.textIdCompletion = -1;
        // player 1 setup
        mc.players[0].faction = Race.Sapiens;
        mc.players[0].skills = UnitData.sapiensUnits;
        mc.players[0].positions.add(pos(9, 0));
        mc.players[0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARINE), pos(8, 2));
        mc.players[0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARINE), pos(8, 0));
        mc.players[0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARINE), pos(9, 1));
        mc.players[0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.BATTERY), pos(8, 1));
        // player 2 setup
        mc.players[1].faction = Race.Titans;
        ArrayList<UnitData.UnitType> p2skills = new ArrayList<UnitData.UnitType>();
        p2skills.add(UnitData.UnitType.MECHA);
        p2skills.add(UnitData.UnitType.SPEEDER);
        p2skills.add(UnitData.UnitType.ECLIPSE);
        p2skills.add(UnitData.UnitType.PLASMA_TANK);
        mc.players[1].skills = p2skills;
        mc.players[1].positions.add(pos(0, 6));
        mc.players[1].positions.add(pos(9, 12));
        mc.players[1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA), pos(8, 10));
        mc.setRatingThresholds(2, 3, 4);
        mc.setBonusThresholds(1, 1, 1);
        mc.setIntroText(mc.players[1].faction.getTextId(), 1790, 1639);
        // triggers
        addUnitSetupActions(mc);
        addBatteryActionsPlaceholder(mc);
        addFlagActions(mc);
        addVet2FlagActions(mc);
        addVetRewardActions(mc);
        addMessageActions(mc);
        addVet2RewardActions(mc);
        addVet2Actions(mc);
        setCameraBounds(mc);
        mc.setScoreOffsets(-50, 0, 50);
        return mc;
    }

    /**
     * Start trigger: opening dialog, allowed units, two objectives with the first current, and all
     * three script variables zeroed so that the EQUALS 0 and LESS_THAN 1 checks above match from
     * the start.
     */
    void addUnitSetupActions(Mission mission) {
        Trigger trigger = mission.getScript().addStartTrigger();
        trigger.addAction(new DialogAction(1790, 1639));
        trigger.addAction(new ActionAllowedUnits(new UnitData.UnitType[]{UnitData.UnitType.ENGINEER, UnitData.UnitType.MARINE, UnitData.UnitType.MARAUDER, UnitData.UnitType.TANK}, 0));
        trigger.addAction(new DialogAction(1791, 1792));
        trigger.addAction(new ActionAddObjective(1791, 1792));
        trigger.addAction(new ActionAddObjective(362, 475));
        trigger.addAction(new CurrentObjectiveAction(0));
        trigger.addAction(new SetVarAction("Vet", 0));
        trigger.addAction(new SetVarAction("message", 0));
        trigger.addAction(new SetVarAction("Vet2", 0));
    }

    /**
     * Repeating check: fewer than 1 BATTERY for the player completes the mission with false.
     */
    void addBatteryActionsPlaceholder(Mission mission) {
        Trigger trigger = mission.getScript().addTrigger(true);
        trigger.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, UnitData.getOrCreate(UnitData.UnitType.BATTERY), 1, 0));
        trigger.addAction(new ActionCompleteMission(false));
    }
}
