/*
 * Builds a Mars-themed mission on the squarelake map in which a Khralean player with underlings
 * and wyrms must build a leviathan against a Sapiens player. createLevel sets up both players,
 * then registers a start trigger, a leviathan-built trigger and three end triggers on the mission
 * script. The "obj" variable links them. The start trigger sets it to 0, the leviathan trigger
 * sets it to 1, and two end triggers compare it with 1 to choose between loss and victory.
 */
package calnenix.campaign.levels;

import java.util.ArrayList;

import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionCompleteAllObjectives;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.Comparison;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.ConstraintUnitBuilt;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.Objective.ObjectiveStatus;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.SetVarAction;
import calnenix.constraint.Trigger;
import calnenix.constraint.VarConstraint;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.map.MapTheme;

public class SquareLakeLevel extends LevelBuilder {

    /**
     * Thin wrapper over BoardPosition.get so that coordinates read as cell(x, y).
     */
    private static BoardPosition cell(final int x, final int y) {
	return BoardPosition.get(x, y);
    }

    @Override
    public Mission createLevel(int id) {
	final Mission e = new Mission(id);
	e.initScript();

	// map
	e.mapId = "maps/levels/squarelake.level";

	e.theme = MapTheme.MARS;
	e.textIdCompletion = -1;

	// player 1
	e.players[0].faction = Race.Khraleans;
	// Player 1 has two positions and five units around (4, 4), but no skills list is assigned.
	e.players[0].positions.add(cell(4, 4));
	e.players[0].positions.add(cell(3, 5));
	e.players[0].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), cell(4, 6));
	e.players[0].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), cell(4, 5));
	e.players[0].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), cell(5, 4));
	e.players[0].spawnUnit(UnitData.getOrCreate(UnitType.WYRM), cell(3, 6));
	e.players[0].spawnUnit(UnitData.getOrCreate(UnitType.WYRM), cell(4, 3));

	// player 2
	e.players[1].faction = Race.Sapiens;
	final ArrayList<UnitType> AIskill = new ArrayList<UnitType>();
	AIskill.add(UnitType.MARINE);
	AIskill.add(UnitType.ENGINEER);
	AIskill.add(UnitType.DESTROYER);
	AIskill.add(UnitType.HELICOPTER);
	AIskill.add(UnitType.BATTERY);
	e.players[1].skills = AIskill;
	e.players[1].positions.add(cell(14, 15));
	e.players[1].positions.add(cell(14, 16));
	// Player 2's destroyer is also one of the five types in its skill list.
	e.players[1].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), cell(13, 15));
	e.players[1].spawnUnit(UnitData.getOrCreate(UnitType.DESTROYER), cell(12, 14));

	// Difficulty levels start at 3 here, one higher than in the other missions.
	e.setDifficultyLevels(3, 4, 5);
	e.setDifficultyBonuses(2, 2, 2);

	// mission
	e.setTextIds(e.players[1].faction.getTextId(), 439, 1641);
	addSpawnEvents(e);
	addLeviathanEvents(e);
	addTurnZeroEvents(e);
	addTurnOneEvents(e);
	addTurnOneEndEvents(e);
	setCameraBounds(e);
	e.setDifficultyOffsets(-50, 0, 25);
	// return the built mission
	return e;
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
     * Loss branch for the same ConstraintNoFreeBases(1) as addTurnOneEndEvents. If no leviathan
     * was built, "obj" is still 0 from the start trigger, so NOT_EQUALS 1 holds and this trigger
     * completes the mission with false.
     */
    void addTurnOneEvents(final Mission e) {
	final Trigger t = e.getScript().createEndTrigger(true);

	t.add(new ConstraintNoFreeBases(1));

	// objective 1 not reached
	t.add(new VarConstraint(Comparison.NOT_EQUALS, "obj", 1));

	// actions
	t.add(new ActionCompleteMission(false));
    }

    /**
     * Start trigger: plays two dialogs, adds two objectives with index 0 current, and gives "obj"
     * its starting value 0.
     */
    void addSpawnEvents(final Mission e) {
	final Trigger t = e.getScript().createStartTrigger();

	// actions
	t.add(new DialogAction(439, 1641));
	t.add(new DialogAction(468, 469));
	// Index 0 is 468/469, shown as the second dialog; index 1 is 362/479, replayed when a
	// leviathan is built.
	t.add(new ActionAddObjective(468, 469));
	t.add(new ActionAddObjective(362, 479));
	t.add(new CurrentObjectiveAction(0));
	t.add(new SetVarAction("obj", 0));
    }

    /**
     * Victory branch: once addLeviathanEvents has set "obj" to 1, EQUALS 1 holds. This trigger
     * then completes the mission with true and passes every objective. For any value of "obj",
     * only one of this test and addTurnOneEvents' NOT_EQUALS test holds.
     */
    void addTurnOneEndEvents(final Mission e) {
	final Trigger t = e.getScript().createEndTrigger(true);

	t.add(new ConstraintNoFreeBases(1));

	// objective 1 reached
	t.add(new VarConstraint(Comparison.EQUALS, "obj", 1));

	// actions
	t.add(new ActionCompleteMission(true));
	t.add(new ActionCompleteAllObjectives(ObjectiveStatus.PASSED));
    }

    /**
     * LEVIATHAN is not among the spawned units. Building one passes objective 0 and sets both the
     * current objective and "obj" to 1, which the end triggers check.
     */
    void addLeviathanEvents(final Mission e) {
	final Trigger t = e.getScript().createTrigger();

	// only if a leviathan is built
	t.add(new ConstraintUnitBuilt(UnitData.getOrCreate(UnitType.LEVIATHAN)));

	// actions
	t.add(new ActionShowToast(426));
	t.add(new DialogAction(362, 479));
	t.add(new ObjectiveStatusAction(ObjectiveStatus.PASSED, 0));
	t.add(new CurrentObjectiveAction(1));
	t.add(new SetVarAction("obj", 1));
    }

}
