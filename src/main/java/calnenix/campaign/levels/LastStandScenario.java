/*
 * Sets up a two-side defence level on a prebuilt winter map. Slot 0 gets a start tile and two
 * marines, slot 1 gets a start tile and a seven-type Khralean skill list, and five underlings are
 * placed on the board. The outcome rests on three triggers: surviving 19 rounds wins, and two base
 * checks built with arguments 0 and 1 lose and win respectively. A start trigger plays two dialogs
 * and registers the single objective that all three outcomes mark.
 */
package calnenix.campaign.levels;

import static calnenix.game.session.Race.Khraleans;
import static calnenix.game.session.Race.Sapiens;
import static calnenix.game.session.UnitData.sapiensUnits;
import static calnenix.game.session.UnitData.UnitType.MARINE;
import static calnenix.constraint.Objective.ObjectiveStatus.FAILED;
import static calnenix.constraint.Objective.ObjectiveStatus.PASSED;

import java.util.ArrayList;

import calnenix.map.MapTheme;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.ConstraintRoundsElapsed;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.Trigger;

public class LastStandScenario extends LevelBuilder {

   /**
    * Despite the name, this ends the mission as a success. It is a check trigger that, when
    * ConstraintNoFreeBases holds for argument 1, passes objective 0 and completes with true.
    */
   private void addFailureTrigger(final Mission mission) {
      Trigger t = mission.getScript().addCheckTrigger(true);
      t.addConstraint(new ConstraintNoFreeBases(1));
      t.addAction(new ObjectiveStatusAction(PASSED, 0));
      t.addAction(new ActionCompleteMission(true));
   }

   private static BoardPosition tileAt(int x, int z) {
      return BoardPosition.get(x, z);
   }

   /**
    * Adds no units. It is a start trigger that plays dialogs 432/1819 (the pair also given to
    * setTextIds) and 472/1742, then adds objective 472/1742 and makes index 0 current.
    */
   private void addAllyUnits(Mission mission) {
      Trigger t1 = mission.getScript().addStartTrigger();
      t1.addAction(new DialogAction(432, 1819));
      t1.addAction(new DialogAction(472, 1742));
      t1.addAction(new ActionAddObjective(472, 1742));
      t1.addAction(new CurrentObjectiveAction(0));
   }

   private void addTimerTrigger(final Mission mission) {
      Trigger t = mission.getScript().addTurnTrigger();
      // A turn trigger: once 19 rounds have elapsed, it passes the objective and wins the mission.
      t.addConstraint(new ConstraintRoundsElapsed(19));
      t.addAction(new ObjectiveStatusAction(PASSED, 0));
      t.addAction(new ActionCompleteMission(true));
   }

   private void addCompletionTrigger(Mission mission) {
      // you fail if your base is captured
      Trigger t = mission.getScript().addTurnTrigger();
      t.addConstraint(new ConstraintNoFreeBases(0));
      // Marks objective 0 failed before completing the mission, so the objective's status reflects
      // the loss.
      t.addAction(new ObjectiveStatusAction(FAILED, 0));
      t.addAction(new ActionCompleteMission(false));
   }

   @Override
   public Mission createLevel(int id) {
      Mission mission = new Mission(id);
      mission.initScript();
      mission.textIdCompletion = 433;
      mission.mapId = "maps/levels/laststand.level";
      mission.theme = MapTheme.WINTER;

      mission.players[0].faction = Sapiens;
      mission.players[0].skills = sapiensUnits;
      mission.players[0].addStartPosition(tileAt(3, 9));
      mission.players[0].spawnUnit(UnitData.getOrCreate(MARINE), tileAt(4, 8));
      mission.players[0].spawnUnit(UnitData.getOrCreate(MARINE), tileAt(5, 8));

      mission.players[1].faction = Khraleans;
      mission.players[1].addStartPosition(tileAt(1, 0));
      ArrayList<UnitType> schyte = new ArrayList<>();
      schyte.add(UnitType.UNDERLING);
      schyte.add(UnitType.SWARMER);
      schyte.add(UnitType.GARUDA);
      schyte.add(UnitType.PINZER);
      schyte.add(UnitType.BORFLY);
      schyte.add(UnitType.SALAMANDER);
      schyte.add(UnitType.WYRM);
      mission.players[1].skills = schyte;
      // These underlings go through mission.placeUnit rather than a player's spawnUnit. Three sit
      // along row z=0 near slot 1's start tile (1,0), and two sit at x=11.
      mission.placeUnit(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(2, 0));
      mission.placeUnit(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(4, 0));
      mission.placeUnit(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(6, 0));
      mission.placeUnit(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(11, 6));
      mission.placeUnit(UnitData.getOrCreate(UnitType.UNDERLING), tileAt(11, 5));

      mission.setTurnGoals(4, 4, 7);
      mission.setUnitGoals(5, 5, 5);
      addAllyUnits(mission);
      addTimerTrigger(mission);
      addCompletionTrigger(mission);
      addFailureTrigger(mission);
      mission.setTextIds(mission.players[1].faction.getTextId(), 432, 1819);
      setCameraBounds(mission);
      mission.setScoreBonuses(-50, -25, 25);
      return mission;
   }
}
