/*
 * Builds the boot camp level: a two-player Mission on a fixed map where four player marines face
 * twelve enemy underlings. It also adds a script of triggers driven by the variables Vet, Vet2 and
 * message. createLevel spawns the units first, derives spawn ranges from the resulting unit
 * counts, and then registers the triggers through the private add methods. The start trigger sets
 * every variable to 0, and the veteran triggers raise Vet and Vet2 to 1. Vet2 then decides which
 * of two victory triggers ends the mission once the enemy has no units. Losing every player unit
 * fails the mission.
 */
package calnenix.campaign.levels;

import java.util.ArrayList;
import java.util.Arrays;

import calnenix.ai.bot.Mission;
import calnenix.ai.bot.PlayerState;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionCompleteAllObjectives;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.Comparison;
import calnenix.constraint.ConstraintHasUnit;
import calnenix.constraint.ConstraintPlayerHasVeteranUnits;
import calnenix.constraint.DialogAction;
import calnenix.constraint.Objective;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.SetNextMissionAction;
import calnenix.constraint.SetVarAction;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.Trigger;
import calnenix.constraint.VarConstraint;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.map.MapTheme;

public class BootCampMission extends LevelBuilder {

    /**
     * Player and objective slots; the objective indices follow the order in which
     * addObjectiveEvents adds its two objectives.
     */
    int playerIndex = 0;
    int enemyIndex = 1;
    int firstObjectiveIndex = 0;
    int secondObjectiveIndex = 1;

    /**
     * Defeat check: at a turn end, fewer than 1 player unit (none at all) completes the mission
     * with false.
     */
    private void addFirstStageTriggers(Mission mission) {
        Trigger tr;
        tr = mission.getScript().addTurnEndTrigger(true);
        tr.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, playerIndex));
        tr.addAction(new ActionCompleteMission(false));
    }
    
    private static BoardPosition tileAt(int x, int y) {
        return BoardPosition.get(x, y);
    }
    
    /**
     * Shows dialog 1403/1736 after Vet has been raised, but only while the enemy still has a unit;
     * setting message to 1 makes the message < 1 guard fail, so it is shown once.
     */
    private void addVetMessageTriggers(Mission mission) {
        Trigger tr1;
        tr1 = mission.getScript().addTurnEndTrigger(false);
        tr1.addConstraint(new VarConstraint(Comparison.MORE_THAN, "Vet", 0));
        tr1.addConstraint(new VarConstraint(Comparison.LESS_THAN, "message", 1));
        tr1.addConstraint(new ConstraintHasUnit(Comparison.MORE_OR_EQUAL, null, 1, enemyIndex));

        tr1.addAction(new DialogAction(1403, 1736));
        tr1.addAction(new SetVarAction("message", 1));
    }

    /**
     * Victory when Vet2 is set: with no enemy units at a turn end, it sets the next mission from
     * the negated CampaignManager.missionIndex, passes every objective and completes with true.
     * The shown code sets Vet2 only to 0 or 1, so this trigger and addVetSecondProgressTriggers
     * split the enemy-wiped case by Vet2.
     */
    private void addVetSecondTriggers(Mission mission) {
        Trigger tr2;

        tr2 = mission.getScript().addTurnEndTrigger(true);
        tr2.addConstraint(new VarConstraint(Comparison.MORE_THAN, "Vet2", 0));
        tr2.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, enemyIndex));
        tr2.addAction(new SetNextMissionAction(-CampaignManager.missionIndex));
        tr2.addAction(new ActionCompleteAllObjectives(Objective.ObjectiveStatus.PASSED));
        tr2.addAction(new ActionCompleteMission(true));
    }

    /**
     * Needs more than 1 veteran unit (2 or more) while Vet is 0; setting Vet to 1 disarms this
     * trigger and arms addVetMessageTriggers.
     */
    private void addVetCompletionTriggers(Mission mission) {
        Trigger tr1;

        tr1 = mission.getScript().addTrigger();
        tr1.addConstraint(new ConstraintPlayerHasVeteranUnits(Comparison.MORE_THAN, 1));
        tr1.addConstraint(new VarConstraint(Comparison.EQUALS, "Vet", 0));

        tr1.addAction(new ActionShowToast(getText(1734) + "\n" + getText(426)));
        tr1.addAction(new SetVarAction("Vet", 1));
        tr1.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, firstObjectiveIndex));
    }

    /**
     * Second route to the first objective, using the extended veteran constraint with threshold 0;
     * raising Vet2 switches victory to addVetSecondTriggers.
     */
    private void addVetSecondCompletionTriggers(Mission mission) {
        Trigger tr1;

        tr1 = mission.getScript().addTrigger();
        tr1.addConstraint(new ConstraintPlayerHasVeteranUnits(Comparison.MORE_THAN, 0, null, BoardPosition.INVALID, -1, 3));
        tr1.addConstraint(new VarConstraint(Comparison.EQUALS, "Vet2", 0));

        tr1.addAction(new SetVarAction("Vet2", 1));
        tr1.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, firstObjectiveIndex));
    }

    /**
     * Victory while Vet2 is still 0: only the second objective is passed before the mission
     * completes with true.
     */
    private void addVetSecondProgressTriggers(Mission mission) {
        Trigger tr1;

        tr1 = mission.getScript().addTurnEndTrigger(true);
        tr1.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, enemyIndex));
        tr1.addConstraint(new VarConstraint(Comparison.LESS_THAN, "Vet2", 1));

        tr1.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, secondObjectiveIndex));
        tr1.addAction(new ActionCompleteMission(true));
    }

    /**
     * Zeroes every variable the other triggers test, so each EQUALS 0 and LESS_THAN 1 guard starts
     * out true; the dialog ids match those given to setTextIds.
     */
    private void addObjectiveEvents(Mission mission) {
        Trigger tr1;

        tr1 = mission.getScript().addStartTrigger();

        tr1.addAction(new DialogAction(1400, 1733));
        tr1.addAction(new ActionAddObjective(1734, 1401));
        tr1.addAction(new ActionAddObjective(getText(1394), ""));
        tr1.addAction(new SetVarAction("Obj", 0));
        tr1.addAction(new SetVarAction("Vet", 0));
        tr1.addAction(new SetVarAction("message", 0));
        tr1.addAction(new SetVarAction("Vet2", 0));
    }

    @Override
    public Mission createLevel(int levelIndex) {
        // create basic stuff
        Mission l = new Mission(levelIndex, 2, this.playerIndex, true);
        l.initScript();
        l.textIdCompletion = -1;
        l.hasMapData = true;
        l.mapId = "maps/new/boot_camp.map";
        l.theme = MapTheme.SPRING;
        // p is the same array as l.players, so spawns through either name reach the same player
        // states.
        PlayerState[] p = l.players;

        // marines
        p[playerIndex].faction = Race.Sapiens;
        p[playerIndex].skills = UnitData.sapiensUnits;
        p[playerIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), tileAt(2, 3));
        l.players[playerIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), tileAt(3, 3));
        l.players[playerIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), tileAt(4, 3));
        l.players[playerIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), tileAt(5, 3));

        // enemies
        p[enemyIndex].faction = Race.Khraleans;
        p[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(3, 6), 5, (short) 1);
        l.players[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(5, 6), 5, (short) 1);
        l.players[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(0, 8), 3, (short) 1);
        l.players[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(8, 8), 3, (short) 1);
        l.players[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(2, 13), 2, (short) 1);
        l.players[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(5, 13), 2, (short) 1);
        l.players[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(1, 11), 2, (short) 1);
        l.players[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(6, 11), 2, (short) 1);
        l.players[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(3, 8), 3, (short) 1);
        l.players[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(5, 8), 3, (short) 1);
        l.players[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(3, 12), 3, (short) 1);
        l.players[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(5, 12), 3, (short) 1);
        
        ArrayList<UnitType> uTypes = new ArrayList<UnitType>(Arrays.asList(
                new UnitType[]{UnitType.PINZER}));
        p[enemyIndex].skills = uTypes;
        l.setPlayerStats(enemyIndex, 1, 1, 1);
        // These ranges come from unit counts, so they must follow the spawn calls: 12 enemy units
        // give 8, 10, 12, and 4 marines give 4, 4, 4.
        l.setSpawnRange(enemyIndex, p[enemyIndex].units.size()-4, p[enemyIndex].units.size()-2, p[enemyIndex].units.size());
        l.setSpawnRange(playerIndex, p[playerIndex].units.size(), p[playerIndex].units.size(), p[playerIndex].units.size());

        // add events
        addObjectiveEvents(l);
        addVetCompletionTriggers(l);
        addVetSecondCompletionTriggers(l);
        addVetMessageTriggers(l);
        addVetSecondTriggers(l);
        addVetSecondProgressTriggers(l);
        addFirstStageTriggers(l);
        l.setTextIds(p[enemyIndex].faction.getTextId(), 1400, 1733);
        setCameraBounds(l);
        return l;
    }
}
