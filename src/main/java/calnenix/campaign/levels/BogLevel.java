/*
 * Builds the bog mission: createLevel sets the map, theme and both sides' factions, skills,
 * positions and units, then the add*Actions helpers append triggers to the mission script. A start
 * trigger limits buildable units, adds five objectives and sets the script variable "obj" to 0.
 * Event triggers then pass objectives 0 to 3 in turn as an engineer is built, an engineer
 * transforms, an EMP is detonated and exactly five MECHA_II exist. Repeating triggers end the
 * mission, completing with true only when the base check with 1 holds alongside at least five
 * MECHA_II.
 */
package calnenix.campaign.levels;

import java.util.ArrayList;

import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionAllowedUnits;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ConstraintDetonateEMP;
import calnenix.constraint.ConstraintHasUnit;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.ConstraintTransforms;
import calnenix.constraint.ConstraintUnitBuilt;
import calnenix.constraint.Comparison;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.Objective;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.RemoveMandatoriesAction;
import calnenix.constraint.SetTutorialRestrictionAction;
import calnenix.constraint.SetVarAction;
import calnenix.constraint.Trigger;
import calnenix.map.MapTheme;

public class BogLevel extends LevelBuilder {

    /**
     * Third step, on an EMP detonation: after clearing mandatories and setting the tutorial
     * restriction to NONE, objective 2 passes, objective 3 becomes current and "obj" goes to 3. No
     * constraint here reads "obj", so this step is not gated on the earlier ones having fired.
     */
    private void addStartActions(Mission mission) {
        Trigger trigger = mission.getScript().addEventTrigger();
        trigger.addConstraint(new ConstraintDetonateEMP());
        trigger.addAction(new ActionShowToast(426));
        trigger.addAction(new RemoveMandatoriesAction());
        trigger.addAction(new SetTutorialRestrictionAction(Mission.Objective.NONE));
        trigger.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 2));
        trigger.addAction(new CurrentObjectiveAction(3));
        trigger.addAction(new SetVarAction("obj", 3));
    }

    /**
     * Repeating check on ConstraintNoFreeBases(0) with no other condition, so it can end the
     * mission with false at any step.
     */
    private void addFlagActions(Mission mission) {
        Trigger trigger = mission.getScript().addTrigger(true);
        trigger.addConstraint(new ConstraintNoFreeBases(0));
        trigger.addAction(new ActionCompleteMission(false));
    }

    /**
     * With ConstraintNoFreeBases(1) and at least 5 MECHA_II, objective 4 passes and the mission
     * completes with true. addMechaLessActions uses the same base check with LESS_THAN 5, so for
     * any count exactly one of the two matches: 4 completes with false, while 5 or 6 completes
     * with true.
     */
    private void addMechaCheckActions(Mission mission) {
        Trigger trigger = mission.getScript().addTrigger(true);
        trigger.addConstraint(new ConstraintNoFreeBases(1));
        trigger.addConstraint(new ConstraintHasUnit(Comparison.MORE_OR_EQUAL, UnitData.getOrCreate(UnitData.UnitType.MECHA_II), 5, 0));
        trigger.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 4));
        trigger.addAction(new ActionCompleteMission(true));
    }

    private static BoardPosition pos(int x, int y) {
        return BoardPosition.get(x, y);
    }

    /**
     * The "fewer than 5" half of the MECHA_II split described at addMechaCheckActions.
     */
    private void addMechaLessActions(Mission mission) {
        Trigger trigger = mission.getScript().addTrigger(true);
        trigger.addConstraint(new ConstraintNoFreeBases(1));
        trigger.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, UnitData.getOrCreate(UnitData.UnitType.MECHA_II), 5, 0));
        trigger.addAction(new ActionCompleteMission(false));
    }

    /**
     * Fourth step, on exactly five MECHA_II: objective 3 passes, a dialog with the fifth
     * objective's text pair plays and objective 4 becomes current; "obj" is not touched, so it
     * stays at 3.
     */
    private void addEqualsActions(Mission mission) {
        Trigger trigger = mission.getScript().addEventTrigger();
        trigger.addConstraint(new ConstraintHasUnit(Comparison.EQUALS, UnitData.getOrCreate(UnitData.UnitType.MECHA_II), 5, 0));
        trigger.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 3));
        trigger.addAction(new DialogAction(1885, 1743));
        trigger.addAction(new CurrentObjectiveAction(4));
    }

    /**
     * First step: building an ENGINEER passes objective 0, makes objective 1 current and sets
     * "obj" to 1.
     */
    private void addEngineerActions(Mission mission, BoardUnit unit) {
        Trigger trigger = mission.getScript().addEventTrigger();
        trigger.addConstraint(new ConstraintUnitBuilt(UnitData.getOrCreate(UnitData.UnitType.ENGINEER)));
        trigger.addAction(new ActionShowToast(426));
        trigger.addAction(new RemoveMandatoriesAction());
        trigger.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 0));
        trigger.addAction(new CurrentObjectiveAction(1));
        trigger.addAction(new SetVarAction("obj", 1));
    }

    /**
     * Second step, on an ENGINEER transforming: objective 1 passes, objective 2 becomes current
     * and "obj" becomes 2.
     */
    private void addMarineActions(Mission mission, BoardUnit unit) {
        Trigger trigger = mission.getScript().addEventTrigger();
        trigger.addConstraint(new ConstraintTransforms(UnitData.getOrCreate(UnitData.UnitType.ENGINEER)));
        trigger.addAction(new ActionShowToast(426));
        trigger.addAction(new RemoveMandatoriesAction());
        trigger.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 1));
        trigger.addAction(new CurrentObjectiveAction(2));
        trigger.addAction(new SetVarAction("obj", 2));
    }

    /**
     * Start trigger: allows only ENGINEER, MARINE and TANK and plays the opening dialog whose text
     * pair setIntroText reuses in createLevel.
     */
    private void addUnitSetupActions(Mission mission) {
        Trigger trigger = mission.getScript().addStartTrigger();
        trigger.addAction(new ActionAllowedUnits(new UnitData.UnitType[]{UnitData.UnitType.ENGINEER, UnitData.UnitType.MARINE, UnitData.UnitType.TANK}, 0));
        trigger.addAction(new DialogAction(1830, 1738));
        // set initial objectives
        trigger.addAction(new DialogAction(1739, 1719));
        trigger.addAction(new ActionAddObjective(1739, 1719));
        trigger.addAction(new ActionAddObjective(1720, 1721));
        trigger.addAction(new ActionAddObjective(1836, 1741));
        trigger.addAction(new ActionAddObjective(1722, 1740));
        trigger.addAction(new ActionAddObjective(1885, 1743));
        // Objective 0 is current and "obj" starts at 0; the step triggers raise it one at a time
        // up to 3.
        trigger.addAction(new CurrentObjectiveAction(0));
        trigger.addAction(new SetVarAction("obj", 0));
    }

    @Override
    public Mission createLevel(int level) {
        Mission mc = new Mission(level);
        // initScript runs before any helper calls getScript, since each trigger is added to that
        // script.
        mc.initScript();
        mc.mapId = "maps/levels/thebog.level";
        mc.theme = MapTheme.SPRING;
        mc.textIdCompletion = -1;
        // player 1 setup
        mc.players[0].faction = Race.Sapiens;
        mc.players[0].skills = UnitData.sapiensUnits;
        mc.players[0].positions.add(pos(1, 0));
        mc.players[0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MARINE), pos(5, 0));
        // Two of the three engineers are kept as references and handed to the step helpers.
        BoardUnit messedEngineer1 = mc.players[0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.ENGINEER), pos(2, 0));
        BoardUnit messedEngineer2 = mc.players[0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.ENGINEER), pos(4, 1));
        mc.players[0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.ENGINEER), pos(6, 1));
        // player 2 setup
        mc.players[1].faction = Race.Titans;
        ArrayList<UnitData.UnitType> p2skills = new ArrayList<UnitData.UnitType>();
        p2skills.add(UnitData.UnitType.MECHA);
        p2skills.add(UnitData.UnitType.ECLIPSE);
        p2skills.add(UnitData.UnitType.PLASMA_TANK);
        p2skills.add(UnitData.UnitType.SPEEDER);
        p2skills.add(UnitData.UnitType.ASSIMILATOR);
        p2skills.add(UnitData.UnitType.WALKER);
        mc.players[1].skills = p2skills;
        mc.players[1].positions.add(pos(8, 7));
        mc.players[1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA), pos(2, 3));
        mc.players[1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA), pos(7, 3));
        mc.players[1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA), pos(2, 5));
        mc.players[1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA), pos(7, 5));
        mc.players[1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA), pos(4, 7));
        mc.players[1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA), pos(4, 3));
        mc.players[1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA), pos(4, 5));
        mc.setRatingThresholds(1, 2, 6);
        mc.setBonusThresholds(5, 7, 7);
        // add trigger actions
        addUnitSetupActions(mc);
        addEngineerActions(mc, messedEngineer1);
        addMarineActions(mc, messedEngineer2);
        addStartActions(mc);
        addFlagActions(mc);
        addMechaLessActions(mc);
        addMechaCheckActions(mc);
        addEqualsActions(mc);
        mc.setIntroText(mc.players[1].faction.getTextId(), 1830, 1738);
        setCameraBounds(mc);
        mc.setScoreOffsets(-75, -25, 50);
        return mc;
    }
}
