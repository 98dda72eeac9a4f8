/*
 * Builds an oasis mission on the xisland map between two Khralean players. createLevel places
 * units and positions, then registers a start trigger, a garuda-built event trigger and three end
 * triggers on the mission script. The start trigger adds two objectives, allows only GARUDA and
 * makes player 1's own position (0, 0) mandatory. Building a garuda removes mandatories, passes
 * objective 0, widens the allowed units and moves the current objective and "obj" to 1.
 */
package calnenix.campaign.levels;

import java.util.ArrayList;

import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionAllowedUnits;
import calnenix.constraint.ActionCompleteAllObjectives;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.ConstraintUnitBuilt;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.MandatoryCoordinateAction;
import calnenix.constraint.Objective.ObjectiveStatus;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.RemoveMandatoriesAction;
import calnenix.constraint.SetVarAction;
import calnenix.constraint.Trigger;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.map.MapTheme;

public class IslandLevel extends LevelBuilder {

    /**
     * Thin wrapper over BoardPosition.get so that coordinates read as cell(x, y).
     */
    private static BoardPosition cell(final int x, final int y) {
	return BoardPosition.get(x, y);
    }

    @Override
    public Mission createLevel(int id) {

	// map
	final Mission e = new Mission(id);
	e.initScript();
	e.mapId = "maps/levels/xisland.level";
	e.theme = MapTheme.OASIS;
	e.textIdCompletion = -1;

	// player 1
	e.players[0].faction = Race.Khraleans;
	e.players[0].skills = UnitData.khraleanUnits;
	e.players[0].positions.add(BoardPosition.get(0, 0));
	e.players[0].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), cell(2, 0));
	e.players[0].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), cell(1, 2));

	// player 2
	e.players[1].faction = Race.Khraleans;
	// Player 2 is also Khralean, but it gets its own four-type list instead of
	// UnitData.khraleanUnits.
	final ArrayList<UnitType> AIskill = new ArrayList<UnitType>();
	AIskill.add(UnitType.UNDERLING);
	AIskill.add(UnitType.PINZER);
	AIskill.add(UnitType.SWARMER);
	AIskill.add(UnitType.GARUDA);
	e.players[1].skills = AIskill;
	// Player 2's position (13, 12) lies opposite player 1's (0, 0) on both axes, with its two
	// underlings placed close to it.
	e.players[1].positions.add(cell(13, 12));
	e.players[1].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), cell(11, 12));
	e.players[1].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), cell(12, 10));

	e.setDifficultyLevels(2, 3, 4);
	e.setDifficultyBonuses(2, 2, 2);

	// mission
	e.setTextIds(e.players[1].faction.getTextId(), 436, 435);
	// addSpawnEvents builds the start trigger; the 436/435 pair passed to setTextIds is replayed
	// as its first dialog.
	addSpawnEvents(e);
	addStartEvents(e);
	addTurnZeroEvents(e);
	addTurnOneEvents(e);
	addTurnOneEndEvents(e);
	setCameraBounds(e);
	// All three offsets here, (-75, -25, 0), are at or below zero.
	e.setDifficultyOffsets(-75, -25, 0);
	// return the built mission
	return e;
    }

    /**
     * Event trigger on ConstraintUnitBuilt for GARUDA; it ends the restricted opening set up by
     * addSpawnEvents.
     */
    void addStartEvents(final Mission e) {
	final Trigger t = e.getScript().createTrigger();

	// only if a garuda is built
	t.add(new ConstraintUnitBuilt(UnitData.getOrCreate(UnitType.GARUDA)));

	// actions
	t.add(new ActionShowToast(426));
	t.add(new RemoveMandatoriesAction());
	t.add(new ObjectiveStatusAction(ObjectiveStatus.PASSED, 0));
	// Widens the list from GARUDA alone to four types, the same four that are in player 2's skill
	// list.
	t.add(new ActionAllowedUnits(new UnitType[] { UnitType.UNDERLING, UnitType.PINZER, UnitType.SWARMER, UnitType.GARUDA }, 0));
	t.add(new DialogAction(362, 1702));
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
     * End trigger on ConstraintNoFreeBases(1); it completes the mission with false.
     */
    void addTurnOneEvents(final Mission e) {
	final Trigger t = e.getScript().createEndTrigger(true);

	t.add(new ConstraintNoFreeBases(1));

	// actions
	t.add(new ActionCompleteMission(false));
    }

    void addSpawnEvents(final Mission e) {
	final Trigger t = e.getScript().createStartTrigger();

	// actions
	t.add(new DialogAction(436, 435));
	t.add(new DialogAction(1700, 1701));
	// (0, 0) is the position registered for player 1 in createLevel.
	t.add(new MandatoryCoordinateAction(cell(0, 0)));
	// Index 0 is the 1700/1701 pair shown as the second dialog; index 1 is the 362/1702 pair that
	// is replayed when a garuda is built.
	t.add(new ActionAddObjective(1700, 1701));
	t.add(new ActionAddObjective(362, 1702));
	t.add(new CurrentObjectiveAction(0));
	t.add(new SetVarAction("obj", 0));
	// Only GARUDA is allowed at first; addStartEvents widens this list.
	t.add(new ActionAllowedUnits(new UnitType[] { UnitType.GARUDA }, 0));
    }

    /**
     * Uses the same constraint as addTurnOneEvents, but passes every objective and completes the
     * mission with true. Here the objectives are completed before the mission, the reverse of the
     * other levels' victory triggers.
     */
    void addTurnOneEndEvents(final Mission e) {
	final Trigger t = e.getScript().createEndTrigger(true);

	t.add(new ConstraintNoFreeBases(1));

	// actions
	t.add(new ActionCompleteAllObjectives(ObjectiveStatus.PASSED));
	t.add(new ActionCompleteMission(true));
    }

}
