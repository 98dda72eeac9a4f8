/*
 * Builds the forest ambush level: three player marines against four pinzers and one underling,
 * with a script that leads the player through a chain of objectives. addObjectiveEvents adds five
 * objectives at positions 0 to 4 and zeroes the script variables. Obj then records progress: a
 * capture sets it to 1, the first tank to 2 and a later tank to 3. Tank steps from 0 to 3 as tanks
 * are built and turns start. Victory comes when the enemy has no units at a turn end; defeat needs
 * the player to have no units and no free bases.
 */
package calnenix.campaign.levels;

import calnenix.ai.bot.Mission;
import calnenix.ai.bot.PlayerState;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionAllowedUnits;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.Comparison;
import calnenix.constraint.ConstraintCapturingBase;
import calnenix.constraint.ConstraintCredits;
import calnenix.constraint.ConstraintHasUnit;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.ConstraintOwns;
import calnenix.constraint.ConstraintRepairs;
import calnenix.constraint.ConstraintRoundsElapsed;
import calnenix.constraint.ConstraintUnitBuilt;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.MandatoryCoordinateAction;
import calnenix.constraint.Objective;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.RemoveMandatoriesAction;
import calnenix.constraint.SetVarAction;
import calnenix.constraint.Trigger;
import calnenix.constraint.VarConstraint;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.map.MapTheme;

public class ForestAmbushMission extends LevelBuilder {

    /**
     * Objective positions follow the ActionAddObjective calls: 0 is text 462, 1 is 1764, 2 is
     * 1765, 3 is 465, and 4 is the 1394 text.
     */
    int playerIndex = 0;
    int enemyIndex = 1;
    int objectiveZeroIndex = 0;
    int objectiveOneIndex = 1;
    int objectiveTwoIndex = 2;
    int repairIndex = 3;
    int passIndex = 4;
    /**
     * Start tiles for the three marines and the two capturable bases; repairPosition is also the
     * tile that addTankTargetTriggers marks through tileAt(6, 3).
     */
    BoardPosition ambushPosition = BoardPosition.get(5, 1);
    BoardPosition scoutPosition = BoardPosition.get(3, 1);
    BoardPosition marinePosition = BoardPosition.get(7, 1);
    BoardPosition capturePosition = BoardPosition.get(4, 3);
    BoardPosition repairPosition = BoardPosition.get(6, 3);

    /**
     * Registered with addTrigger rather than as a turn-end trigger; it sets MissionComplete to 1
     * but does not end the mission, which is left to addPassTriggers.
     */
    private void addMissionCompleteTexts(Mission mission) {
        Trigger tr1;

        tr1 = mission.getScript().addTrigger();
        tr1.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, enemyIndex));

        tr1.addAction(new ActionShowToast(getText(1394) + "\n" + getText(426)));
        tr1.addAction(new SetVarAction("MissionComplete", 1));
    }

    /**
     * Defeat at a turn end needs both no player units and ConstraintNoFreeBases for the player, so
     * losing every unit alone does not fail the mission.
     */
    private void addStartTriggers(Mission mission) {
        Trigger tr;
        tr = mission.getScript().addTurnEndTrigger(true);
        tr.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, playerIndex));
        tr.addConstraint(new ConstraintNoFreeBases(playerIndex));
        tr.addAction(new ActionCompleteMission(false));
    }
    
    private static BoardPosition tileAt(int x, int y) {
        return BoardPosition.get(x, y);
    }
    
    /**
     * Victory: with no enemy units at a turn end, objective 4 is passed and the mission completes
     * with true.
     */
    private void addPassTriggers(Mission mission) {
        Trigger tr1;

        tr1 = mission.getScript().addTurnEndTrigger(true);
        tr1.addConstraint(new ConstraintHasUnit(Comparison.LESS_THAN, null, 1, enemyIndex));

        tr1.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, passIndex));
        tr1.addAction(new ActionCompleteMission(true));
    }

    /**
     * First tank built while Tank is 0: clears the mandatory coordinates, passes objective 1,
     * makes objective 2 current and sets Tank to 1 and Obj to 2. With Tank no longer 0, the Tank
     * == 0 guards here and in the marine, stop and target triggers all fail from then on.
     */
    private void addTankTriggers(Mission mission) {
        Trigger tr3;

        tr3 = mission.getScript().addTrigger();
        tr3.addConstraint(new VarConstraint(Comparison.EQUALS, "Tank", 0));
        tr3.addConstraint(new ConstraintUnitBuilt(UnitData.getOrCreate(UnitType.TANK)));

        tr3.addAction(new RemoveMandatoriesAction());
        tr3.addAction(new ActionShowToast(getText(426) + "\n" + getText(1764)));
        tr3.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, objectiveOneIndex));
        tr3.addAction(new CurrentObjectiveAction(objectiveTwoIndex));
        tr3.addAction(new SetVarAction("Tank", 1));
        tr3.addAction(new SetVarAction("Obj", 2));
    }

    /**
     * A marine built before any tank also clears the mandatory coordinates, but it changes no
     * variable and passes no objective.
     */
    private void addTankMarineTriggers(Mission mission) {
        Trigger tr4;

        tr4 = mission.getScript().addTrigger();
        tr4.addConstraint(new VarConstraint(Comparison.EQUALS, "Tank", 0));
        tr4.addConstraint(new ConstraintUnitBuilt(UnitData.getOrCreate(UnitType.MARINE)));

        tr4.addAction(new RemoveMandatoriesAction());
    }

    /**
     * Reminder at a turn start once 3 rounds have elapsed with no tank yet, reusing objective 1's
     * text ids.
     */
    private void addTankStopTriggers(Mission mission) {
        Trigger tr1 = mission.getScript().addTurnStartTrigger(false);
        tr1.addConstraint(new VarConstraint(Comparison.EQUALS, "Tank", 0));
        tr1.addConstraint(new ConstraintRoundsElapsed(3));
        tr1.addAction(new DialogAction(1764, 1753));
    }

    /**
     * While Tank is 0 and ConstraintOwns(EQUALS, 2, 0) holds, each turn start marks tile (6, 3) as
     * mandatory.
     */
    private void addTankTargetTriggers(Mission mission) {
        Trigger tr1;

        tr1 = mission.getScript().addTurnStartTrigger(false);
        tr1.addConstraint(new ConstraintOwns(Comparison.EQUALS, 2, 0));
        tr1.addConstraint(new VarConstraint(Comparison.EQUALS, "Tank", 0));

        tr1.addAction(new MandatoryCoordinateAction(tileAt(6, 3)));
    }

    /**
     * Hint toward the second tank: it needs Tank at 1, 5 elapsed rounds and credits at least the
     * value the TANK data's getHealth() returns, read once when this trigger is built.
     */
    private void addTankCountTriggers(Mission mission) {
        Trigger tr1;

        tr1 = mission.getScript().addTurnStartTrigger(false);
        tr1.addConstraint(new ConstraintCredits(Comparison.MORE_OR_EQUAL,
                UnitData.getOrCreate(UnitType.TANK).getHealth(), playerIndex));
        tr1.addConstraint(new VarConstraint(Comparison.EQUALS, "Tank", 1));
        tr1.addConstraint(new ConstraintRoundsElapsed(5));

        tr1.addAction(new DialogAction(1765, 1766));
    }

    /**
     * textIdName and textIdIntro are read while this method runs, so they have to be set
     * beforehand; createLevel calls setTextIds first.
     */
    private void addObjectiveEvents(Mission mission) {
        Trigger tr1;

        tr1 = mission.getScript().addStartTrigger();
        tr1.addAction(new ActionAllowedUnits(new UnitType[]{UnitType.TANK}, playerIndex));
        tr1.addAction(new ActionAllowedUnits(new UnitType[]{UnitType.PINZER}, enemyIndex));
        tr1.addAction(new DialogAction(mission.textIdName, mission.textIdIntro));
        tr1.addAction(new ActionAddObjective(462, 463));
        tr1.addAction(new ActionAddObjective(1764, 1753));
        tr1.addAction(new ActionAddObjective(1765, 1766));
        tr1.addAction(new ActionAddObjective(465, 1755));
        tr1.addAction(new ActionAddObjective(getText(1394), ""));
        tr1.addAction(new CurrentObjectiveAction(objectiveZeroIndex));
        
        tr1.addAction(new SetVarAction("Obj", 0));
        tr1.addAction(new SetVarAction("Capture1", 0));
        tr1.addAction(new SetVarAction("Capture2", 0));
        tr1.addAction(new SetVarAction("Tank", 0));
        tr1.addAction(new SetVarAction("Repair", 0));
        tr1.addAction(new SetVarAction("MissionComplete", 0));
    }

    /**
     * Moves Tank from 1 to 2 at a turn start, so the Tank == 2 guard in addTankThirdTriggers can
     * only hold after a turn start that follows the first tank build.
     */
    private void addTankSecondTriggers(Mission mission) {
        Trigger tr1;

        tr1 = mission.getScript().addTurnStartTrigger(false);
        tr1.addConstraint(new VarConstraint(Comparison.EQUALS, "Tank", 1));

        tr1.addAction(new SetVarAction("Tank", 2));
    }

    /**
     * A tank built while Tank is 2 passes objective 2 and makes objective 3 (the repair one)
     * current. It sets Obj and Tank to 3, a value that no Tank guard tests.
     */
    private void addTankThirdTriggers(Mission mission) {
        Trigger tr1 = mission.getScript().addTrigger();

        tr1.addConstraint(new VarConstraint(Comparison.EQUALS, "Tank", 2));
        tr1.addConstraint(new ConstraintUnitBuilt(UnitData.getOrCreate(UnitType.TANK)));

        tr1.addAction(new ActionShowToast(getText(1765) + "\n" + getText(426)));
        tr1.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, objectiveTwoIndex));
        tr1.addAction(new CurrentObjectiveAction(3));
        
        tr1.addAction(new SetVarAction("Obj", 3));
        tr1.addAction(new SetVarAction("Tank", 3));
    }

    /**
     * Passes the repair objective the first time ConstraintRepairs holds; it has no Obj guard, so
     * its timing does not depend on the capture or tank steps.
     */
    private void addRepairTriggers(Mission mission) {
        Trigger tr1 = mission.getScript().addTrigger();

        tr1.addConstraint(new ConstraintRepairs());
        tr1.addConstraint(new VarConstraint(Comparison.EQUALS, "Repair", 0));

        tr1.addAction(new ActionShowToast(getText(465) + "\n" + getText(426)));
        tr1.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, repairIndex));
        tr1.addAction(new SetVarAction("Repair", 1));
    }

    /**
     * Capturing either capturePosition or repairPosition (addCaptureRepairTriggers) passes
     * objective 0; whichever fires first sets Obj to 1, which makes the Obj == 0 guard of both
     * fail.
     */
    private void addCaptureTriggers(Mission mission) {
        Trigger tr1 = mission.getScript().addTrigger();

        tr1.addConstraint(new ConstraintCapturingBase(capturePosition));
        tr1.addConstraint(new VarConstraint(Comparison.EQUALS, "Obj", 0));

        tr1.addAction(new ActionShowToast(getText(462) + "\n" + getText(426)));
        tr1.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, objectiveZeroIndex));
        tr1.addAction(new CurrentObjectiveAction(objectiveOneIndex));
        tr1.addAction(new SetVarAction("Obj", 1));
    }

    private void addCaptureRepairTriggers(Mission mission) {
        Trigger tr1 = mission.getScript().addTrigger();

        tr1.addConstraint(new ConstraintCapturingBase(repairPosition));
        tr1.addConstraint(new VarConstraint(Comparison.EQUALS, "Obj", 0));

        tr1.addAction(new ActionShowToast(getText(462) + "\n" + getText(426)));
        tr1.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, objectiveZeroIndex));
        tr1.addAction(new CurrentObjectiveAction(objectiveOneIndex));
        tr1.addAction(new SetVarAction("Obj", 1));
    }

    @Override
    public Mission createLevel(int levelIndex) {
        Mission l = new Mission(levelIndex);
        l.initScript();
        l.textIdCompletion = -1;
        l.hasMapData = true;
        l.mapId = "maps/new/forest_ambush.map";
        l.theme = MapTheme.SPRING;
        PlayerState[] p = l.players;
        // p[0] and p[1] are the playerIndex and enemyIndex slots.
        p[0].faction = Race.Sapiens;
        p[0].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), marinePosition);
        // Only the ambush marine is placed with spawnUnitAt and the arguments 12 and (short) 3.
        p[0].spawnUnitAt(UnitData.getOrCreate(UnitType.MARINE), ambushPosition, 12, (short) 3);
        p[0].spawnUnit(UnitData.getOrCreate(UnitType.MARINE), scoutPosition);

        p[1].faction = Race.Khraleans;
        p[1].spawnUnit(UnitData.getOrCreate(UnitType.PINZER), tileAt(6, 11));
        p[1].spawnUnit(UnitData.getOrCreate(UnitType.PINZER), tileAt(4, 11));
        p[1].spawnUnit(UnitData.getOrCreate(UnitType.PINZER), tileAt(5, 9));

        p[1].spawnUnit(UnitData.getOrCreate(UnitType.PINZER), tileAt(5, 11));
        p[1].spawnUnit(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(3, 11));
        l.setPlayerBonus(1, 1, 1);
        l.setTurnLimits(2, 3, 5);
        // Has to precede addObjectiveEvents, which reads mission.textIdName and textIdIntro as it
        // builds the intro dialog.
        l.setTextIds(p[enemyIndex].faction.getTextId(), 1413, 1767);

        addObjectiveEvents(l);
        addCaptureTriggers(l);
        addCaptureRepairTriggers(l);
        addTankTriggers(l);
        addTankMarineTriggers(l);
        addTankStopTriggers(l);
        addTankTargetTriggers(l);
        addTankSecondTriggers(l);
        addTankCountTriggers(l);
        addTankThirdTriggers(l);
        addRepairTriggers(l);
        addMissionCompleteTexts(l);
        addPassTriggers(l);
        addStartTriggers(l);
        setCameraBounds(l);
        return l;
    }
}
