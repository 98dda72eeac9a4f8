/*
 * Builds a winter mission on the greenvalley map in which a Khralean player with infector units
 * faces six Sapiens marines. createLevel configures both players, then each add* helper registers
 * one trigger on the mission script. A start trigger plays the opening dialogs and adds five
 * objectives. Three event triggers each pass one objective, then move both the current objective
 * and the "obj" variable one step on. A fourth trigger passes objective 3 at exactly five infected
 * marines, and three end triggers decide loss or victory. initScript() is called before the
 * helpers that fetch e.getScript().
 */
package calnenix.campaign.levels;

import java.util.ArrayList;

import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionAllowedUnits;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.ConstraintHasUnit;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.ConstraintRepairs;
import calnenix.constraint.ConstraintSpreadPlague;
import calnenix.constraint.ConstraintTransforms;
import calnenix.constraint.Comparison;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.MandatoryUnitAction;
import calnenix.constraint.Objective.ObjectiveStatus;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.RemoveMandatoriesAction;
import calnenix.constraint.SetVarAction;
import calnenix.constraint.Trigger;
import calnenix.constraint.ActionCompleteAllObjectives;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.map.MapTheme;

public class GreenValleyLevel extends LevelBuilder {

    /**
     * Thin wrapper over BoardPosition.get so that spawn coordinates read as cell(x, y).
     */
    private static BoardPosition cell(final int x, final int y) {
	return BoardPosition.get(x, y);
    }

    @Override
    public Mission createLevel(int id) {
	final Mission e = new Mission(id);
	e.initScript();

	e.theme = MapTheme.WINTER;
	e.textIdCompletion = -1;

	// map
	e.mapId = "maps/levels/greenvalley.level";

	// player 1
	e.players[0].faction = Race.Khraleans;
	e.players[0].skills = UnitData.khraleanUnits;
	e.players[0].positions.add(BoardPosition.get(1, 4));
	e.players[0].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), cell(1, 1));
	// infectedMarine is kept so that addInfectorEvents can make this exact unit mandatory.
	final BoardUnit infectedMarine = e.players[0].spawnUnit(UnitData.getOrCreate(UnitType.INFECTED_MARINE), cell(1, 5));
	final BoardUnit infector = e.players[0].spawnUnit(UnitData.getOrCreate(UnitType.INFECTOR), cell(1, 3));
	final BoardUnit infector2 = e.players[0].spawnUnit(UnitData.getOrCreate(UnitType.INFECTOR), cell(2, 4));

	// player 2
	e.players[1].faction = Race.Sapiens;
	// Player 2 gets this fresh four-entry list, while player 1 reuses UnitData.khraleanUnits.
	final ArrayList<UnitType> AIskill = new ArrayList<UnitType>();
	AIskill.add(UnitType.MARINE);
	AIskill.add(UnitType.ENGINEER);
	AIskill.add(UnitType.BATTERY);
	AIskill.add(UnitType.HELICOPTER);
	e.players[1].skills = AIskill;
	e.players[1].positions.add(BoardPosition.get(8, 2));
	// This marine stands at (2, 3), one step in x from the infector at (1, 3) and one step in y
	// from the infector at (2, 4). The other five sit in columns 8 and 9 near player 2's position
	// (8, 2).
	e.players[1].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), cell(2, 3));
	e.players[1].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), cell(8, 1));
	e.players[1].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), cell(9, 2));
	e.players[1].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), cell(8, 3));
	e.players[1].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), cell(9, 4));
	e.players[1].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), cell(8, 5));
	// Difficulty comes as three-value sets; the matching offsets (-50, 0, 50) are applied at the
	// end of createLevel, after the triggers.
	e.setDifficultyLevels(2, 3, 4);
	e.setDifficultyBonuses(6, 6, 6);

	// mission
	e.setTextIds(e.players[1].faction.getTextId(), 437, 1692);
	// The text pair 437/1692 set just above is replayed as the first dialog of the start trigger
	// that addSpawnRules builds.
	addSpawnRules(e, infector2);
	addMarineEvents(e, infector);
	addInfectorEvents(e, infectedMarine);
	addStageThreeEvents(e);
	addInfectedCountEvents(e);
	addTurnZeroEvents(e);
	addInfectedFewerEvents(e);
	addInfectedReachedEvents(e);
	setCameraBounds(e);
	e.setDifficultyOffsets(-50, 0, 50);
	// return the built mission
	return e;
    }

    /**
     * Start trigger: plays two dialogs, registers the five objectives, points the current
     * objective and "obj" at index 0, and sets the allowed unit list for argument 0.
     */
    void addSpawnRules(final Mission e, final BoardUnit infector) {
	final Trigger t = e.getScript().createStartTrigger();

	// actions
	t.add(new DialogAction(437, 1692));
	t.add(new DialogAction(1882, 1731));
	// Each event trigger passes objective n, shows the dialog pair of objective n+1 and makes n+1
	// current. For example, addMarineEvents passes 0 and replays 1690/1693, which is index 1.
	// addInfectorEvents then passes 1 and replays 470/1683, which is index 2.
	t.add(new ActionAddObjective(1882, 1731));
	t.add(new ActionAddObjective(1690, 1693));
	t.add(new ActionAddObjective(470, 1683));
	t.add(new ActionAddObjective(1729, 1730));
	t.add(new ActionAddObjective(1684, 1685));
	// The current objective and the "obj" variable are set together to the same index here and in
	// each trigger that advances the chain.
	t.add(new CurrentObjectiveAction(0));
	t.add(new SetVarAction("obj", 0));
	t.add(new ActionAllowedUnits(new UnitType[] { UnitType.UNDERLING, UnitType.SWARMER, UnitType.INFECTOR, UnitType.GARUDA, UnitType.PINZER }, 0));

    }

    /**
     * Fires on ConstraintSpreadPlague and moves the chain from objective 1 to 2. It is also the
     * only place in this mission that sets a mandatory unit; the next step's trigger runs
     * RemoveMandatoriesAction.
     */
    void addInfectorEvents(final Mission e, final BoardUnit infectedMarine) {
	final Trigger t = e.getScript().createTrigger();

	t.add(new ConstraintSpreadPlague());

	// actions
	t.add(new ActionShowToast(426));
	t.add(new MandatoryUnitAction(infectedMarine));
	t.add(new DialogAction(470, 1683));
	t.add(new ObjectiveStatusAction(ObjectiveStatus.PASSED, 1));
	t.add(new CurrentObjectiveAction(2));
	t.add(new SetVarAction("obj", 2));
    }

    /**
     * First step of the chain: on ConstraintRepairs it passes objective 0 and advances to index 1.
     */
    void addMarineEvents(final Mission e, final BoardUnit infector) {
	final Trigger t = e.getScript().createTrigger();

	t.add(new ConstraintRepairs());

	// actions
	t.add(new ActionShowToast(426));
	t.add(new DialogAction(1690, 1693));
	t.add(new ObjectiveStatusAction(ObjectiveStatus.PASSED, 0));
	t.add(new CurrentObjectiveAction(1));
	t.add(new SetVarAction("obj", 1));
    }

    /**
     * End trigger on ConstraintNoFreeBases(0); it completes the mission with false.
     */
    void addTurnZeroEvents(final Mission e) {
	final Trigger t = e.getScript().createEndTrigger(true);

	t.add(new ConstraintNoFreeBases(0));

	// actions
	t.add(new ActionCompleteMission(false));
    }

    /**
     * On ConstraintTransforms it passes objective 2 and advances to 3. It runs
     * RemoveMandatoriesAction after the mandatory that addInfectorEvents set on infectedMarine.
     */
    void addStageThreeEvents(final Mission e) {
	final Trigger t = e.getScript().createTrigger();

	t.add(new ConstraintTransforms(null));

	// actions
	t.add(new ActionShowToast(426));
	t.add(new RemoveMandatoriesAction());
	t.add(new DialogAction(1729, 1730));
	t.add(new ObjectiveStatusAction(ObjectiveStatus.PASSED, 2));
	t.add(new CurrentObjectiveAction(3));
	t.add(new SetVarAction("obj", 3));
    }

    /**
     * Passes objective 3 but, unlike the earlier steps, sets neither a new current objective nor
     * "obj". With 4 or 6 infected marines the EQUALS test does not hold.
     */
    void addInfectedCountEvents(final Mission e) {
	final Trigger t = e.getScript().createTrigger();

	// only if there are exactly 5 infected marines
	t.add(new ConstraintHasUnit(Comparison.EQUALS, UnitData.getOrCreate(UnitType.INFECTED_MARINE), 5, 0));

	// actions
	t.add(new ObjectiveStatusAction(ObjectiveStatus.PASSED, 3));
	t.add(new DialogAction(1684, 1685));
    }

    /**
     * Its count test is the complement of the one in addInfectedReachedEvents under the same
     * ConstraintNoFreeBases(1). With 4 infected marines this trigger completes the mission with
     * false; with 5 the other completes it with true.
     */
    void addInfectedFewerEvents(final Mission e) {
	final Trigger t = e.getScript().createEndTrigger(true);

	// infected marines < 5
	t.add(new ConstraintNoFreeBases(1));
	t.add(new ConstraintHasUnit(Comparison.LESS_THAN, UnitData.getOrCreate(UnitType.INFECTED_MARINE), 5, 0));

	// actions
	t.add(new ActionCompleteMission(false));
    }

    /**
     * Besides winning, this marks every objective passed. That includes the fifth objective
     * (1684/1685), which no ObjectiveStatusAction in this file passes on its own.
     */
    void addInfectedReachedEvents(final Mission e) {
	final Trigger t = e.getScript().createEndTrigger(true);

	// infected marines >= 5
	t.add(new ConstraintNoFreeBases(1));
	t.add(new ConstraintHasUnit(Comparison.MORE_OR_EQUAL, UnitData.getOrCreate(UnitType.INFECTED_MARINE), 5, 0));

	// actions
	t.add(new ActionCompleteMission(true));
	t.add(new ActionCompleteAllObjectives(ObjectiveStatus.PASSED));
    }

}
