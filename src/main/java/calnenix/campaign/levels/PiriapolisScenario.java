/*
 * Builds a two-side spring level where the player starts with 1100 credits and moves through four
 * objectives in turn. The start trigger adds all four objectives and the allowed unit list.
 * Separate triggers then react to a helicopter attack, to capturing the base tile (0,7) and to
 * building a destroyer. Each one passes the previous objective, makes the next current and stores
 * its number in obj. Two end triggers on ConstraintNoFreeBases, with arguments 0 and 1, decide
 * defeat and victory, and the victory one also passes the last objective.
 */
package calnenix.campaign.levels;

import static calnenix.game.session.Race.Sapiens;
import static calnenix.game.session.Race.Titans;
import static calnenix.game.session.UnitData.sapiensUnits;
import static calnenix.game.session.UnitData.UnitType.BATTERY;
import static calnenix.game.session.UnitData.UnitType.DESTROYER;
import static calnenix.game.session.UnitData.UnitType.ECLIPSE;
import static calnenix.game.session.UnitData.UnitType.ENGINEER;
import static calnenix.game.session.UnitData.UnitType.HELICOPTER;
import static calnenix.game.session.UnitData.UnitType.HYDRONAUT;
import static calnenix.game.session.UnitData.UnitType.MARAUDER;
import static calnenix.game.session.UnitData.UnitType.MARINE;
import static calnenix.game.session.UnitData.UnitType.MECHA;
import static calnenix.game.session.UnitData.UnitType.PLASMA_TANK;
import static calnenix.game.session.UnitData.UnitType.SPEEDER;
import static calnenix.game.session.UnitData.UnitType.TANK;
import static calnenix.ai.bot.Mission.Objective.NONE;
import static calnenix.constraint.Objective.ObjectiveStatus.PASSED;

import java.util.ArrayList;

import calnenix.map.MapTheme;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionAllowedUnits;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.ConstraintAttacks;
import calnenix.constraint.ConstraintCapturingBase;
import calnenix.constraint.ConstraintNoFreeBases;
import calnenix.constraint.ConstraintUnitBuilt;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.constraint.DialogAction;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.RemoveMandatoriesAction;
import calnenix.constraint.SetTutorialRestrictionAction;
import calnenix.constraint.SetVarAction;
import calnenix.constraint.Trigger;

public class PiriapolisScenario extends LevelBuilder {

   private static BoardPosition tileAt(int x, int z) {
      return BoardPosition.get(x, z);
   }

   /**
    * Fires on capturing the base at (0,7). It passes objective 1, makes 2 current and replays that
    * objective's own text pair 1779/1780. It also sets the tutorial restriction to NONE.
    */
   void addStartingObjectives(Mission mission) {
      Trigger t = mission.getScript().addTrigger();
      t.addConstraint(new ConstraintCapturingBase(tileAt(0, 7)));
      t.addAction(new ActionShowToast(426));
      t.addAction(new SetVarAction("obj", 2));
      t.addAction(new ObjectiveStatusAction(PASSED, 1));
      t.addAction(new CurrentObjectiveAction(2));
      t.addAction(new DialogAction(1779, 1780));
      t.addAction(new SetTutorialRestrictionAction(NONE));
      t.addAction(new RemoveMandatoriesAction());
   }

   /**
    * Fires when a destroyer is built, one of the seven types allowed for slot 0. It passes
    * objective 2 and moves to 3, whose texts 362/475 the dialog repeats.
    */
   void addDestroyerObjective(Mission mission) {
      Trigger t = mission.getScript().addTrigger();
      t.addConstraint(new ConstraintUnitBuilt(UnitData.getOrCreate(DESTROYER)));
      t.addAction(new ActionShowToast(426));
      t.addAction(new SetVarAction("obj", 3));
      t.addAction(new ObjectiveStatusAction(PASSED, 2));
      t.addAction(new DialogAction(362, 475));
      t.addAction(new CurrentObjectiveAction(3));
   }

   /**
    * Defeat check: an end trigger on ConstraintNoFreeBases(0) that completes the mission with
    * false and sets no objective status.
    */
   void addPhaseOffTrigger(Mission mission) {
      Trigger t = mission.getScript().addEndTrigger(true);
      t.addConstraint(new ConstraintNoFreeBases(0));
      t.addAction(new ActionCompleteMission(false));
   }

   /**
    * Despite the name, this is the victory end trigger: when ConstraintNoFreeBases(1) holds, it
    * passes the final objective 3 and wins.
    */
   void addTurnStartTrigger(Mission mission) {
      Trigger t = mission.getScript().addEndTrigger(true);
      t.addConstraint(new ConstraintNoFreeBases(1));
      t.addAction(new ObjectiveStatusAction(PASSED, 3));
      t.addAction(new ActionCompleteMission(true));
   }

   @Override
   public Mission createLevel(int id) {
      Mission mission = new Mission(id);
      mission.initScript();
      mission.mapId = "maps/levels/piriapolis.level";
      mission.theme = MapTheme.SPRING;

      mission.textIdCompletion = -1;
      mission.initialCredits = 1100;

      mission.players[0].faction = Sapiens;
      mission.players[0].skills = sapiensUnits;
      mission.players[0].positions.add(tileAt(1, 3));
      mission.players[0].spawnUnit(UnitData.getOrCreate(MARINE), tileAt(1, 1));
      mission.players[0].spawnUnit(UnitData.getOrCreate(MARINE), tileAt(2, 2));
      BoardUnit transportUnit = mission.players[0].spawnUnit(UnitData.getOrCreate(MARINE), tileAt(1, 6));
      BoardUnit firstHeliUnit = mission.players[0].spawnUnit(UnitData.getOrCreate(HELICOPTER), tileAt(1, 2));

      mission.players[1].faction = Titans;
      // Slot 1's skill list. The MECHA and HYDRONAUT units spawned below are both in it.
      ArrayList<UnitType> tGravis = new ArrayList<>();
      tGravis.add(MECHA);
      tGravis.add(SPEEDER);
      tGravis.add(HYDRONAUT);
      tGravis.add(PLASMA_TANK);
      tGravis.add(ECLIPSE);
      mission.players[1].skills = tGravis;
      mission.players[1].positions.add(tileAt(9, 3));
      mission.players[1].spawnUnit(UnitData.getOrCreate(MECHA), tileAt(4, 1));
      mission.players[1].spawnUnit(UnitData.getOrCreate(MECHA), tileAt(9, 2));
      mission.players[1].spawnUnit(UnitData.getOrCreate(MECHA), tileAt(10, 6));
      mission.players[1].spawnUnit(UnitData.getOrCreate(HYDRONAUT), tileAt(10, 8));

      mission.setTurnGoals(3, 4, 5);
      mission.setUnitGoals(4, 4, 4);
      mission.setTextIds(mission.players[1].faction.getTextId(), 431, 1640);
      addInitialUnits(mission, firstHeliUnit);
      addHelicopterObjective(mission, transportUnit);
      addStartingObjectives(mission);
      addDestroyerObjective(mission);
      addPhaseOffTrigger(mission);
      addTurnStartTrigger(mission);
      setCameraBounds(mission);
      mission.setScoreBonuses(-50, -25, 75);
      return mission;
   }

   /**
    * Start trigger that defines the objective list in the order 1784/1783, 471/1778, 1779/1780,
    * 362/475. The stage triggers make objectives 1 to 3 current in turn, and their dialogs repeat
    * the matching pairs in that same order.
    */
   void addInitialUnits(Mission mission, BoardUnit unit) {
      Trigger t = mission.getScript().addStartTrigger();
      t.addAction(new DialogAction(431, 1640));
      // Restricts slot 0 to these seven types, which include the DESTROYER that
      // addDestroyerObjective waits for.
      t.addAction(new ActionAllowedUnits(new UnitType[]{
              ENGINEER, MARINE, MARAUDER, TANK, BATTERY, HELICOPTER, DESTROYER
      }, 0));
      t.addAction(new DialogAction(1784, 1783));
      t.addAction(new ActionAddObjective(1784, 1783));
      t.addAction(new ActionAddObjective(471, 1778));
      t.addAction(new ActionAddObjective(1779, 1780));
      t.addAction(new ActionAddObjective(362, 475));
      t.addAction(new CurrentObjectiveAction(0));
      t.addAction(new SetVarAction("obj", 0));
   }

   /**
    * First stage trigger: a ConstraintAttacks check on the helicopter type passes objective 0,
    * makes 1 current and sets obj to 1. None of the stage triggers reads obj, so each one fires on
    * its own condition alone.
    */
   void addHelicopterObjective(Mission mission, BoardUnit unit) {
      Trigger t1 = mission.getScript().addTrigger();
      t1.addConstraint(new ConstraintAttacks(UnitData.getOrCreate(HELICOPTER)));
      t1.addAction(new ActionShowToast(426));
      t1.addAction(new SetVarAction("obj", 1));
      t1.addAction(new RemoveMandatoriesAction());
      t1.addAction(new CurrentObjectiveAction(1));
      t1.addAction(new DialogAction(471, 463));
      t1.addAction(new ObjectiveStatusAction(PASSED, 0));
   }
}
