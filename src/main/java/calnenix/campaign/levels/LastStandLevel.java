/*
 * Builds a winter mission on the laststand map in which a Khralean player with a wyrm faces a
 * Sapiens player that starts with one marine. createLevel sets up both players, then registers a
 * start trigger, a wyrm-attack trigger and three end triggers on the mission script. At the start
 * the tutorial restriction is set to ATTACK and the spawned wyrm is made mandatory. When a wyrm
 * attacks, both are lifted, objective 0 passes, and the current objective and "obj" move to 1.
 */
package calnenix.campaign.levels;

import java.util.ArrayList;

import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionCompleteAllObjectives;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.ConstraintAttacks;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.MandatoryUnitAction;
import calnenix.constraint.Objective.ObjectiveStatus;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.RemoveMandatoriesAction;
import calnenix.constraint.SetTutorialRestrictionAction;
import calnenix.constraint.SetVarAction;
import calnenix.constraint.Trigger;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.map.MapTheme;

public class LastStandLevel extends LevelBuilder {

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
	e.mapId = "maps/levels/laststand.level";

	e.theme = MapTheme.WINTER;
	e.textIdCompletion = -1;

	// player 1
	e.players[0].faction = Race.Khraleans;
	// Player 1 gets no skills list here, unlike the green valley and island missions, which assign
	// UnitData.khraleanUnits.
	e.players[0].positions.add(BoardPosition.get(1, 0));
	e.players[0].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), cell(2, 1));
	e.players[0].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), cell(4, 0));
	// wyrm is kept so that addSpawnEvents can make this unit mandatory.
	final BoardUnit wyrm = e.players[0].spawnUnit(UnitData.getOrCreate(UnitType.WYRM), cell(2, 0));

	// player 2
	e.players[1].faction = Race.Sapiens;
	final ArrayList<UnitType> AIskill = new ArrayList<UnitType>();
	AIskill.add(UnitType.MARINE);
	AIskill.add(UnitType.TANK);
	AIskill.add(UnitType.MARAUDER);
	AIskill.add(UnitType.HELICOPTER);
	AIskill.add(UnitType.BATTERY);
	e.players[1].skills = AIskill;
	// Player 2 has two positions, (3, 9) and (5, 9), but a single marine at (4, 4). That marine
	// sits between player 1's row-0 start and those positions.
	e.players[1].positions.add(cell(3, 9));
	e.players[1].positions.add(cell(5, 9));

	e.players[1].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), cell(4, 4));
	// The top difficulty value is 5 here, against 4 in the green valley and island missions.
	e.setDifficultyLevels(2, 3, 5);
	e.setDifficultyBonuses(1, 1, 1);

	// mission
	e.setTextIds(e.players[1].faction.getTextId(), 438, 1827);
	// The 438/1827 pair passed to setTextIds above is replayed as the start trigger's first
	// dialog.
	addSpawnEvents(e, wyrm);
	addWyrmEvents(e);
	addTurnZeroEvents(e);
	addTurnOneEvents(e);
	addTurnOneEndEvents(e);
	setCameraBounds(e);
	e.setDifficultyOffsets(-50, 0, 50);
	// return the built mission
	return e;
    }

    /**
     * Start trigger: plays two dialogs, restricts play to attacking with the mandatory wyrm, and
     * adds two objectives with index 0 current.
     */
    void addSpawnEvents(final Mission e, final BoardUnit wyrm) {
	final Trigger t = e.getScript().createStartTrigger();

	// actions
	t.add(new DialogAction(438, 1827));
	t.add(new DialogAction(1710, 1709));
	// addWyrmEvents resets this restriction to NONE together with RemoveMandatoriesAction.
	t.add(new SetTutorialRestrictionAction(Mission.Objective.ATTACK));
	t.add(new MandatoryUnitAction(wyrm));
	// Index 0 is 1710/1709, shown as the second dialog; index 1 is 362/478, replayed when a wyrm
	// attacks.
	t.add(new ActionAddObjective(1710, 1709));
	t.add(new ActionAddObjective(362, 478));
	t.add(new CurrentObjectiveAction(0));
	t.add(new SetVarAction("obj", 0));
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
     * End trigger on ConstraintNoFreeBases(1); it completes the mission with false.
     */
    void addTurnOneEvents(final Mission e) {
	final Trigger t = e.getScript().createEndTrigger(true);

	t.add(new ConstraintNoFreeBases(1));

	// actions
	t.add(new ActionCompleteMission(false));
    }

    /**
     * Same constraint as addTurnOneEvents, but it completes the mission with true and marks every
     * objective passed.
     */
    void addTurnOneEndEvents(final Mission e) {
	final Trigger t = e.getScript().createEndTrigger(true);

	t.add(new ConstraintNoFreeBases(1));

	// actions
	t.add(new ActionCompleteMission(true));
	t.add(new ActionCompleteAllObjectives(ObjectiveStatus.PASSED));
    }

    /**
     * ConstraintAttacks takes the WYRM unit data, not the spawned wyrm BoardUnit. Its actions undo
     * the start trigger's restriction and mandatory, pass objective 0 and advance to index 1.
     */
    void addWyrmEvents(final Mission e) {
	final Trigger t = e.getScript().createTrigger();

	// only if a wyrm attacks
	t.add(new ConstraintAttacks(UnitData.getOrCreate(UnitType.WYRM)));

	// actions
	t.add(new ActionShowToast(426));
	t.add(new DialogAction(362, 478));
	t.add(new RemoveMandatoriesAction());
	t.add(new SetTutorialRestrictionAction(Mission.Objective.NONE));
	t.add(new ObjectiveStatusAction(ObjectiveStatus.PASSED, 0));
	t.add(new CurrentObjectiveAction(1));
	t.add(new SetVarAction("obj", 1));
    }

}
