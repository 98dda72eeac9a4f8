/*
 * Builds the zombie island mission, where humanIndex is 1 and aiIndex is 0. createLevel spawns a
 * named engineer and eighteen marines for the human side and nine infectors for the AI side, and
 * then derives skill and unit limits from the sizes of those lists. addObjectives turns off fog of
 * war and adds one objective at bonusIndex. The intro and victory triggers both fire once the AI
 * side holds fewer than one unit. The completion trigger pairs the human's fewer-than-one-unit
 * check with ConstraintNoFreeBases and ends the mission as a loss. The three index fields are read
 * throughout, so changing them retargets the whole script.
 */
package calnenix.campaign.levels;

import java.util.ArrayList;
import java.util.Arrays;

import calnenix.game.session.Game;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.Comparison;
import calnenix.constraint.ConstraintHasUnit;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.Objective;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.SetVarAction;
import calnenix.constraint.Trigger;
import calnenix.map.MapTheme;

public class ZombieIslandLevel extends LevelBuilder {
    /**
     * Slot in mission.players for the human side; it is also passed to the Mission constructor.
     */
    int humanIndex = 1;
    /**
     * Slot in mission.players for the infector side. It holds the same value as bonusIndex, but
     * bonusIndex indexes objectives, not players.
     */
    int aiIndex = 0;
    /**
     * Index of the single objective that addObjectives adds.
     */
    int bonusIndex = 0;

    /**
     * Fires when the AI side has fewer than one unit. It shows the objective text and text 426 in
     * one toast, joined by a newline, and passes the objective. Its constraint is the same as
     * addVictoryTriggers', but it is created through newTrigger() rather than newTrigger(true).
     */
    private void addIntroTriggers(Mission mission) {
        Trigger t = mission.getScript().newTrigger();
        t.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, aiIndex));
        t.addAction(new ActionShowToast(getText(1394) + "\n" + getText(426)));
        t.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, bonusIndex));
    }

    /**
     * Loss trigger holding two constraints on the human side, fewer than one unit and
     * ConstraintNoFreeBases for humanIndex; it completes the mission as a loss.
     */
    private void addCompletionTriggers(Mission mission) {
        Trigger t = mission.getScript().newTrigger(true);
        t.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, humanIndex));
        t.addConstraint(new ConstraintNoFreeBases(humanIndex));
        t.addAction(new ActionCompleteMission(false));
    }

    private static BoardPosition t(int x, int y) {
        return BoardPosition.get(x, y);
    }

    /**
     * Win trigger: it uses the intro trigger's constraint, passes the objective at bonusIndex and
     * completes the mission as a win.
     */
    private void addVictoryTriggers(Mission mission) {
        Trigger t = mission.getScript().newTrigger(true);
        t.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, aiIndex));
        t.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, bonusIndex));
        t.addAction(new ActionCompleteMission(true));
    }

    private void addObjectives(Mission mission) {
        // Fog of war is turned off only when the mission already has a board; with a null board
        // this step is skipped.
        Game mb = mission.board;
        if (mb != null) {
            mb.fow = false;
        }
        Trigger t = mission.getScript().newActionTrigger();
        // Reads textIdName and textIdIntro, so createLevel must set both before it calls this
        // method.
        t.addAction(new DialogAction(mission.textIdName, mission.textIdIntro));
        t.addAction(new ActionAddObjective(getText(1394), ""));
        t.addAction(new CurrentObjectiveAction(bonusIndex));

        t.addAction(new SetVarAction("Obj", 0));
        t.addAction(new SetVarAction("Tank", 0));
        t.addAction(new SetVarAction("Repair", 0));
    }

    @Override
    public Mission createLevel(int missionIndex) {
        Mission mission;

        // CreateMission

        mission = new Mission(missionIndex, humanIndex);
        mission.initScript();
        mission.textIdCompletion = -1;
        mission.hasMapData = true;
        mission.mapId = "maps/new/zombie_island.map";
        mission.theme = MapTheme.SPRING;
        // Set here, ahead of addObjectives, because both its opening dialog and the setTextIds
        // call at the end read these two ids.
        mission.textIdName = 1412;
        mission.textIdIntro = 1737;

        // CreatePlayers

        mission.players[humanIndex].faction = Race.Sapiens;
        // The human skill list holds only MARINE, so the three human skill limits below all come
        // to 1.
        mission.players[humanIndex].skills = new ArrayList<>(Arrays.asList(UnitType.MARINE));

        // The engineer's name is set on the unit that spawnUnitAt returns, and its tile (7, 8) is
        // then added as the human's position.
        mission.players[humanIndex].spawnUnitAt(UnitData.getOrCreate(UnitType.ENGINEER),
                t(7, 8), 12, (short) 4).name = "Prof.Xavi";

        mission.players[humanIndex].positions.add(t(7, 8));

        mission.players[humanIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), t(5, 3));

        mission.players[humanIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), t(8, 3));

        mission.players[humanIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), t(5, 13));

        mission.players[humanIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), t(8, 13));

        mission.players[humanIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), t(4, 4));

        mission.players[humanIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), t(10, 4));

        mission.players[humanIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), t(4, 12));
        mission.players[humanIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), t(10, 12));

        mission.players[humanIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), t(2, 7));
        mission.players[humanIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), t(11, 7));
        mission.players[humanIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), t(2, 9));
        mission.players[humanIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), t(11, 9));
        
        mission.players[humanIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), t(8, 6));
        mission.players[humanIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), t(8, 10));
        mission.players[humanIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), t(6, 6));
        mission.players[humanIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), t(6, 10));
        mission.players[humanIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), t(5, 8));
        mission.players[humanIndex].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), t(9, 8));

        mission.players[aiIndex].faction = Race.Khraleans;

        mission.players[aiIndex].spawnUnit(UnitData.getOrCreate(UnitType.INFECTOR), t(4, 2));
        mission.players[aiIndex].spawnUnit(UnitData.getOrCreate(UnitType.INFECTOR), t(4, 14));
        mission.players[aiIndex].spawnUnit(UnitData.getOrCreate(UnitType.INFECTOR), t(13, 8));
        mission.players[aiIndex].spawnUnit(UnitData.getOrCreate(UnitType.INFECTOR), t(10, 2));
        mission.players[aiIndex].spawnUnit(UnitData.getOrCreate(UnitType.INFECTOR), t(10, 14));
        mission.players[aiIndex].spawnUnit(UnitData.getOrCreate(UnitType.INFECTOR), t(1, 8));
        mission.players[aiIndex].spawnUnit(UnitData.getOrCreate(UnitType.INFECTOR), t(7, 14));
        mission.players[aiIndex].spawnUnit(UnitData.getOrCreate(UnitType.INFECTOR), t(7, 2));
        mission.players[aiIndex].spawnUnit(UnitData.getOrCreate(UnitType.INFECTOR), t(11, 5));

        // Assigned after the spawns. The limit calls below read list sizes, so every list must be
        // filled before them.
        mission.players[aiIndex].skills = new ArrayList<>(Arrays.asList(UnitType.PINZER));

        // CreatePlayer Skills and Limits

        mission.setSkillLimits(humanIndex,
                mission.players[humanIndex].skills.size(),
                mission.players[humanIndex].skills.size(),
                mission.players[humanIndex].skills.size());

        // Limits come from units.size() at this point, so every human spawn must happen above. If
        // each of the nineteen spawn calls adds one entry, the limits are 19, 19 and 19 - 2 = 17.
        mission.setUnitLimits(humanIndex, mission.players[humanIndex].units.size(),
                mission.players[humanIndex].units.size(),
                mission.players[humanIndex].units.size() - 2);

        mission.setSkillLimits(aiIndex,
                mission.players[humanIndex].skills.size(),
                mission.players[humanIndex].skills.size(),
                mission.players[humanIndex].skills.size());

        // The same counting on the AI side: nine infector spawns give 9 - 6 = 3, 9 - 3 = 6 and 9 -
        // 1 = 8. Fewer than six AI units would make the first limit negative.
        mission.setUnitLimits(aiIndex, mission.players[aiIndex].units.size() - 6,
                mission.players[aiIndex].units.size() - 3,
                mission.players[aiIndex].units.size() - 1);

        // AddStartingTriggers

        addObjectives(mission);

        // addObjectives runs first, so the objective at bonusIndex is added before the triggers
        // that mark it passed.
        addIntroTriggers(mission);

        addVictoryTriggers(mission);

        addCompletionTriggers(mission);

        // The faction text id comes from the aiIndex slot, which here is player 0; the name and
        // intro ids are the ones set at the top of createLevel.
        mission.setTextIds(mission.players[aiIndex].faction.getTextId(), mission.textIdName, mission.textIdIntro);

        // Only the camera bounds are set here; this level sets no camera offset.
        setCameraBounds(mission);
        return mission;
    }
}
