/*
 * Builds a two-side mission on a Mars-themed level file: three UNDERLING units and three positions
 * for Khralean side 0, against four MECHA units and one WALKER for Titan side 1, which has six
 * unlockable unit types. createLevel places the units, sets the counters, then adds a start
 * trigger with intro and objective 362/475, a turn trigger that loses the mission when side 0 has
 * no free base, and a turn trigger that wins it when side 1 has none. Positions are added through
 * addPosition rather than through the positions list.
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

public class SandcastleLevel2 extends LevelBuilder {

    private static BoardPosition cellAt(int x, int y) {
        return BoardPosition.get(x, y);
    }

    @Override
    public Mission createLevel(int level) {
        // The single-argument constructor is relied on to provide players[0] and players[1].
        Mission mission = new Mission(level);
        // initScript precedes the add*Rules calls below, all of which create their triggers from
        // mission.getScript().
        mission.initScript();
        mission.mapId = "maps/levels/sandcastle.level";
        mission.theme = MapTheme.MARS;
        mission.textIdCompletion = 1644;
        mission.players[0].faction = Race.Khraleans;
        mission.players[0].addPosition(cellAt(0, 0));
        mission.players[0].addPosition(cellAt(0, 1));
        mission.players[0].addPosition(cellAt(1, 0));
        mission.players[0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(1, 2));
        mission.players[0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(1, 1));
        mission.players[0].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.UNDERLING), cellAt(2, 0));

        mission.players[1].faction = Race.Titans;
        ArrayList<UnitData.UnitType> skills = new ArrayList<>();
        skills.add(UnitData.UnitType.MECHA);
        skills.add(UnitData.UnitType.SPEEDER);
        skills.add(UnitData.UnitType.WALKER);

        skills.add(UnitData.UnitType.PLASMA_TANK);

        skills.add(UnitData.UnitType.ASSIMILATOR);
        skills.add(UnitData.UnitType.ECLIPSE);
        // This list holds six types, including WALKER, the same type as one of the units spawned
        // below.
        mission.players[1].skills = skills;
        mission.players[1].addPosition(cellAt(12, 11));
        mission.players[1].addPosition(cellAt(12, 12));
        mission.players[1].addPosition(cellAt(13, 12));
        mission.players[1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA), cellAt(12, 10));
        mission.players[1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA), cellAt(11, 10));
        mission.players[1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA), cellAt(10, 11));
        mission.players[1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.MECHA), cellAt(11, 12));
        mission.players[1].spawnUnit(UnitData.getOrCreate(UnitData.UnitType.WALKER), cellAt(11, 11));

        // The last unlock value, 6, equals the six skill types listed. The level-up values, 5,
        // equal the five units side 1 spawns, while side 0 spawns three.
        mission.setUnlockCounters(3, 5, 6);
        mission.setLevelUpCounters(5, 5, 5);
        // 1697 and 1643 are the ids that addSetupRules shows as the intro dialog.
        mission.setTextIds(mission.players[1].faction.getTextId(), 1697, 1643);
        addSetupRules(mission);
        addFirstTurnRules(mission);
        addVictoryRules(mission);
        setCameraBounds(mission);
        mission.setDifficultyBonus(-50, 0, 100);
        return mission;
    }

    /**
     * Start trigger with actions in the order added: the intro dialog, then the 362/475 objective
     * dialog, then the same pair added as an objective, with index 0 made current.
     */
    void addSetupRules(Mission mission) {
        // game setup
        Trigger initTrigger = mission.getScript().createStartTrigger();
        // 1. Show intro
        initTrigger.addAction(new DialogAction(1697, 1643));
        // 2. Show the first objective
        initTrigger.addAction(new DialogAction(362, 475));
        initTrigger.addAction(new ActionAddObjective(362, 475));
        initTrigger.addAction(new CurrentObjectiveAction(0));
    }

    /**
     * Loss check for side 0. Only a missing free base is tested, so losing every unit does not end
     * the mission while a base is held.
     */
    void addFirstTurnRules(Mission mission) {
        Trigger firstTurnTrigger = mission.getScript().createTurnTrigger(true);
        // 1. Check if we don't control a base
        firstTurnTrigger.addConstraint(new ConstraintNoFreeBases(0));
        // 2. If we don't have a base, end the battle as lost
        firstTurnTrigger.addAction(new ActionCompleteMission(false));
    }

    /**
     * Win check on side 1's bases alone. The completion action is added before the action that
     * marks all objectives passed.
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
