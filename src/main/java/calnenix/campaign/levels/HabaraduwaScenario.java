/*
 * Builds a four-slot scripted battle on a fixed map. createLevel gives each player slot a faction,
 * a skill list and pre-placed units, records the unit counts, then attaches the script triggers
 * and camera bounds. The index fields name the slots, and every helper reads them instead of
 * literal numbers. Both the intro toast and victory fire when the enemy slot has no units left,
 * and defeat fires when the player slot has none.
 */
package calnenix.campaign.levels;

import static calnenix.game.session.Race.Khraleans;
import static calnenix.game.session.Race.Sapiens;
import static calnenix.game.session.UnitData.sapiensUnits;
import static calnenix.game.session.UnitData.UnitType.DESTROYER;
import static calnenix.game.session.UnitData.UnitType.MARINE;
import static calnenix.game.session.UnitData.UnitType.PINZER;
import static calnenix.game.session.UnitData.UnitType.UNDERLING;
import static calnenix.constraint.Comparison.LESS_THAN;

import java.util.ArrayList;
import java.util.Arrays;

import calnenix.map.MapTheme;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.ActionCompleteMission;
import calnenix.constraint.ActionShowToast;
import calnenix.constraint.ConstraintHasUnit;
import calnenix.constraint.DialogAction;
import calnenix.constraint.Objective;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.constraint.SetNextMissionAction;
import calnenix.constraint.SetVarAction;
import calnenix.constraint.Trigger;

public class HabaraduwaScenario extends LevelBuilder {

   /**
    * Slot indices into mission.players. The values 0 to 3 match the 4 passed to the Mission
    * constructor, and changing one retargets every trigger that reads it.
    */
   int playerIndex = 0;
   int enemyIndex = 1;
   int neutralIndex = 2;
   int allyIndex = 3;

   /**
    * Index of the only objective. The start trigger in addObjectiveText adds it, and both
    * enemy-wipe triggers mark it passed.
    */
   int objectiveIndex = 0;

   /**
    * This is an ordinary trigger, not a start trigger. It fires once the enemy slot drops below
    * one unit, shows texts 1394 (also the objective title) and 426 on two lines, and passes the
    * objective.
    */
   private void addIntroMessage(final Mission mission) {
      Trigger t1 = mission.getScript().addTrigger();
      t1.addConstraint(new ConstraintHasUnit(LESS_THAN, null, 1, enemyIndex));
      t1.addAction(new ActionShowToast(getText(1394) + "\n" + getText(426)));
      t1.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, objectiveIndex));
   }

   private void addLossCondition(final Mission mission) {
      // An end trigger: once the player slot's unit count is less than 1, the mission completes as
      // a defeat.
      Trigger t = mission.getScript().addEndTrigger(true);
      t.addConstraint(new ConstraintHasUnit(LESS_THAN, null, 1, playerIndex));
      t.addAction(new ActionCompleteMission(false));
   }

   private static BoardPosition tileAt(int x, int z) {
      return BoardPosition.get(x, z);
   }

   /**
    * Uses the same enemy-wipe condition as addIntroMessage, but as an end trigger. Besides passing
    * the objective, it finishes the mission with true.
    */
   private void addWinCondition(Mission mission) {
      Trigger ww = mission.getScript().addEndTrigger(true);
      ww.addConstraint(new ConstraintHasUnit(LESS_THAN, null, 1, enemyIndex));
      ww.addAction(new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, objectiveIndex));
      ww.addAction(new ActionCompleteMission(true));
   }

   private void addObjectiveText(Mission mission) {
      // Runs at mission start. It shows dialog 1403/1402 (the same pair later given to
      // setTextIds), adds objective 1394 with an empty description, and sets the next mission and
      // the Obj variable to 0.
      Trigger win = mission.getScript().addStartTrigger();
      win.addAction(new DialogAction(1403, 1402));
      win.addAction(new ActionAddObjective(getText(1394), ""));
      win.addAction(new SetNextMissionAction(0));
      win.addAction(new SetVarAction("Obj", 0));
   }

   @Override
   public Mission createLevel(int id) {
      final Mission mission = new Mission(id, 4, playerIndex, true);
      mission.initScript();
      mission.textIdCompletion = -1;
      mission.hasMapData = true;
      mission.mapId = "maps/new/battle_of_habaraduwa.map";
      mission.theme = MapTheme.OASIS;

      // player 1
      mission.players[playerIndex].faction = Sapiens;
      mission.players[playerIndex].skills = sapiensUnits;
      mission.players[playerIndex].spawnUnit(UnitData.getOrCreate(MARINE), tileAt(0, 3));
      mission.players[playerIndex].spawnUnitAt(UnitData.getOrCreate(MARINE), tileAt(2, 3), 12, (short) 3);
      mission.players[playerIndex].spawnUnitAt(UnitData.getOrCreate(MARINE), tileAt(3, 3), 12, (short) 3);
      mission.players[playerIndex].spawnUnit(UnitData.getOrCreate(MARINE), tileAt(5, 3));

      // player 2
      mission.players[enemyIndex].faction = Khraleans;

      mission.players[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UNDERLING), tileAt(1, 8), 10, (short) 1);
      mission.players[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UNDERLING), tileAt(3, 8), 10, (short) 1);
      mission.players[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UNDERLING), tileAt(5, 8), 10, (short) 1);
      mission.players[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UNDERLING), tileAt(1, 9), 10, (short) 1);
      mission.players[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UNDERLING), tileAt(2, 9), 10, (short) 1);
      mission.players[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UNDERLING), tileAt(3, 9), 10, (short) 1);
      mission.players[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UNDERLING), tileAt(4, 9), 10, (short) 1);
      mission.players[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UNDERLING), tileAt(2, 10), 10, (short) 1);
      mission.players[enemyIndex].spawnUnitAt(UnitData.getOrCreate(UNDERLING), tileAt(4, 10), 10, (short) 1);

      // player 3
      mission.players[neutralIndex].faction = Khraleans;

      // player 4
      mission.players[allyIndex].faction = Sapiens;
      mission.players[allyIndex].spawnUnitAt(UnitData.getOrCreate(DESTROYER), tileAt(1, 2), 12, (short) 3);
      mission.players[allyIndex].spawnUnitAt(UnitData.getOrCreate(DESTROYER), tileAt(3, 2), 12, (short) 3);
      mission.players[allyIndex].spawnUnitAt(UnitData.getOrCreate(DESTROYER), tileAt(5, 2), 12, (short) 3);

      // The enemy's skill list holds PINZER only and is assigned after its underlings are spawned.
      // Copying Arrays.asList into an ArrayList keeps the list resizable.
      ArrayList<UnitType> skills = new ArrayList<>(Arrays.asList(PINZER));
      mission.players[enemyIndex].skills = skills;

      // These calls come after every spawn so the sizes include them: 9 underlings for the enemy,
      // 4 marines for the player and 3 destroyers for the ally. Each size is passed for all three
      // count arguments, and the neutral slot gets neither counts nor units.
      mission.setUnitCounts(enemyIndex, mission.players[enemyIndex].units.size(), mission.players[enemyIndex].units.size(), mission.players[enemyIndex].units.size());
      mission.setUnitCounts(playerIndex, mission.players[playerIndex].units.size(), mission.players[playerIndex].units.size(), mission.players[playerIndex].units.size());
      mission.setUnitCounts(allyIndex, mission.players[allyIndex].units.size(), mission.players[allyIndex].units.size(), mission.players[allyIndex].units.size());

      // Triggers are registered in this order: start, intro toast, win, loss.
      addObjectiveText(mission);
      addIntroMessage(mission);
      addWinCondition(mission);
      addLossCondition(mission);
      mission.setTextIds(mission.players[enemyIndex].faction.getTextId(), 1403, 1402);
      setCameraBounds(mission);
      return mission;
   }
}
