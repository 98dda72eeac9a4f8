/*
 * Builds a small two-side mission on a Mars-themed level file: two UNDERLING units for side 0
 * against two MECHA units for the Titan side 1, which has four unlockable unit types. createLevel
 * sets up the players and the counters, then adds the script rules in order. A start trigger shows
 * the intro and objective 362/475, one turn trigger loses the mission when side 0 has no free
 * base, and another wins it when side 1 has none. Unit counts play no part in either check.
 */
package calnenix.campaign.levels;

import java.util.ArrayList;

import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionCompleteAllObjectives;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.Objective;
import calnenix.constraint.Trigger;
import calnenix.map.MapTheme;

public class CloseRangeLevel extends LevelBuilder {

    private static BoardPosition cellAt(int x, int y) {
        return BoardPosition.get(x, y);
    }

    @Override
    public Mission createLevel(int level) {
        // The single-argument constructor is relied on to provide players[0] and players[1].
        Mission mission = new Mission(level);
        // initScript runs before the add*Rules calls below, all of which take their triggers from
        // mission.getScript().
        mission.initScript();
        mission.mapId = "maps/levels/closerange.level";
        mission.theme = MapTheme.MARS;
        mission.textIdCompletion = 1644;
        mission.players[0].faction = Race.Khraleans;
        mission.players[0].positions.add(cellAt(1, 0));
        mission.players[0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(1, 1));
        mission.players[0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(2, 0));

        mission.players[1].faction = Race.Titans;
        ArrayList<UnitData.UnitType> skills = new ArrayList<>();
        skills.add(UnitData.UnitType.MECHA);
        skills.add(UnitData.UnitType.SPEEDER);
        skills.add(UnitData.UnitType.PLASMA_TANK);
        skills.add(UnitData.UnitType.ECLIPSE);
        mission.players[1].skills = skills;
        mission.players[1].positions.add(cellAt(7, 6));
        mission.players[1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA), cellAt(6, 5));
        mission.players[1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA), cellAt(6, 6));

        // The last unlock value, 4, equals the four skill types listed for side 1. The level-up
        // values, 2, equal the two units each side spawns.
        mission.setUnlockCounters(2, 3, 4);
        mission.setLevelUpCounters(2, 2, 2);
        // 440 and 1642 are the same ids that addSetupRules shows as the intro dialog.
        mission.setTextIds(mission.players[1].faction.getTextId(), 440, 1642);
        addSetupRules(mission);
        addFirstTurnRules(mission);
        addVictoryRules(mission);
        setCameraBounds(mission);
        mission.setDifficultyBonus(-50, 0, 100);
        return mission;
    }

    /**
     * Start trigger: the actions run in the order added. The intro dialog comes first, then the
     * objective dialog, then that same 362/475 pair is added as an objective and index 0 is made
     * current.
     */
    void addSetupRules(Mission mission) {
        // game setup
        Trigger initTrigger = mission.getScript().createStartTrigger();
        // 1. Show intro
        initTrigger.addAction(new DialogAction(440, 1642));
        // 2. Show the first objective
        initTrigger.addAction(new DialogAction(362, 475));
        initTrigger.addAction(new ActionAddObjective(362, 475));
        initTrigger.addAction(new CurrentObjectiveAction(0));
    }

    /**
     * Loss check for side 0. Only a missing free base is tested, so side 0 keeps playing while it
     * holds a base even if it has no units.
     */
    void addFirstTurnRules(Mission mission) {
        Trigger firstTurnTrigger = mission.getScript().createTurnTrigger(true);
        // 1. Check if we don't control a base
        firstTurnTrigger.addConstraint(new ConstraintNoFreeBases(0));
        // 2. If we don't have a base, end the battle as lost
        firstTurnTrigger.addAction(new ActionCompleteMission(false));
    }

    /**
     * Win check that looks only at side 1's bases. The mission-complete action is added before the
     * action that marks every objective passed.
     */
    void addVictoryRules(Mission mission) {
        Trigger turnTrigger = mission.getScript().createTurnTrigger(true);
        // 1. Check if the Titans have no bases
        turnTrigger.addConstraint(new ConstraintNoFreeBases(1));
        // 2. Complete the mission and all objectives
        turnTrigger.addAction(new ActionCompleteMission(true));
        turnTrigger.addAction(new ActionCompleteAllObjectives(Objective.ObjectiveStatus.PASSED));
    }

}
