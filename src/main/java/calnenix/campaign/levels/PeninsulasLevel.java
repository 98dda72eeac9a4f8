/*
 * Builds the Peninsulas mission: a winter map with three Titan mechas around (3, 3) against a
 * single Khralean underling, with enemy levels at 1 in every slot. One start trigger shows two
 * dialogs and opens a single objective. Three conditions end the mission: a win on
 * ConstraintNoFreeBases(1), and a loss either on ConstraintNoFreeBases(0) or after 40 elapsed
 * rounds.
 */
package calnenix.campaign.levels;

import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionCompleteAllObjectives;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.ConstraintRoundsElapsed;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.Objective.ObjectiveStatus;
import calnenix.constraint.Trigger;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.map.MapTheme;

public class PeninsulasLevel extends LevelBuilder {

    private static BoardPosition tileAt(int col, int row) {
        return BoardPosition.get(col, row);
    }

    void addPeninsulasWinRule(Mission mission) {

        // Completes the mission as won and then marks every objective PASSED; addIntroTrigger adds
        // only one objective.
        Trigger trigger = mission.getScript().addCondition(true);
        trigger.add(new ConstraintNoFreeBases(1));
        trigger.add(new ActionCompleteMission(true));
        trigger.add(new ActionCompleteAllObjectives(ObjectiveStatus.PASSED));
    }

    @Override
    public Mission createLevel(int mission) {

        final Mission m = new Mission(mission);
        m.getInitScript();

        m.mapId = "maps/levels/peninsulas.level";
        m.theme = MapTheme.WINTER;
        // The other levels here set -1; this one gives a completion text id of its own.
        m.textIdCompletion = 1824;

        // Create Titans
        m.players[0].faction = Race.Titans;
        m.players[0].addPosition(tileAt(3, 3));
        m.players[0].spawnUnit(UnitData.getOrCreate(UnitType.MECHA), tileAt(3, 4));
        m.players[0].spawnUnit(UnitData.getOrCreate(UnitType.MECHA), tileAt(4, 4));
        m.players[0].spawnUnit(UnitData.getOrCreate(UnitType.MECHA), tileAt(4, 3));

        // Create Khraleans
        m.players[1].faction = Race.Khraleans;
        m.players[1].skills = UnitData.khraleanUnits;
        m.players[1].addPosition(tileAt(12, 17));
        m.players[1].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(12, 16));

        final int numSkills = UnitData.khraleanUnits.size();
        // Counts and levels are both uniform across the three slots here, so of the three-slot
        // settings only setDifficultyModifiers differs between them.
        m.setEnemyUnitTypeCounts(numSkills, numSkills, numSkills);
        m.setEnemyLevels(1, 1, 1);

        m.setTextIds(m.players[1].faction.getTextId(), 448, 1823);

        addIntroTrigger(m);
        addLossRule(m);
        addTurnLimitRule(m);
        addPeninsulasWinRule(m);

        setCameraBounds(m);
        m.setDifficultyModifiers(-50, 0, 100);

        return m;
    }

    void addIntroTrigger(final Mission mission) {
        // === Intro dialogs and objective ===
        final Trigger trigger = mission.getScript().addStartTrigger();
        trigger.add(new DialogAction(448, 1823));
        // The second pair (473, 474) is reused for the one objective added next.
        trigger.add(new DialogAction(473, 474));
        trigger.add(new ActionAddObjective(473, 474));
        trigger.add(new CurrentObjectiveAction(0));
    }

    void addLossRule(final Mission mission) {
        // === Loss Rule ===
        final Trigger trigger = mission.getScript().addCondition(true);
        trigger.add(new ConstraintNoFreeBases(0));

        trigger.add(new ActionCompleteMission(false));
    }

    void addTurnLimitRule(final Mission mission) {
        // === Loss after 40 rounds ===
        final Trigger trigger = mission.getScript().addCondition(true);
        // ConstraintRoundsElapsed(40) is the only constraint, so this loss applies after 40 rounds
        // regardless of how bases stand.
        trigger.add(new ConstraintRoundsElapsed(40));
        trigger.add(new ActionCompleteMission(false));
    }
}
