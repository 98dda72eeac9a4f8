/*
 * Picks at most one advice hint about the turn just played and builds its text. detect runs the
 * checks in a fixed priority order and returns the first match, else NONE; most checks scan
 * game.actionsInTurn or the board's units. Each constant carries a text id that getDescription
 * looks up through UiFactory, with two constants formatted specially. canReachEnemy reuses the
 * shared MoveCalculator in game.board, clearing and refilling its supportTargets, so detect
 * changes that object's state.
 */
package calnenix.scene.games;

import java.util.HashSet;
import java.util.List;
import calnenix.audio.UiFactory;
import calnenix.city.view.Tile;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.action.Action;
import calnenix.action.Action.ActionType;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.MoveCalculator;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;

public enum GameHint {

   NONE(-1),
   CAPPING_UNIT_ATTACKED(1622),
   UNDEFENDED_ARTILLERY(1623),
   IGNORED_GANGUP(1624),
   EXPENSIVE_HARBOR_CAP(1625),
   UNIT_TRANSFORMABLE(1619);
   /**
    * Text resource id passed to app.getText in getDescription.
    */
   public int textId;

   GameHint(int textId) {
      this.textId = textId;
   }


   /**
    * True only when a defender attacked earlier is attacked again after a different defender was
    * attacked in between. Example: attacks on A, A give false because lastAttacked is still A; A,
    * B, A give true on the third attack; A, B, B give false.
    */
   private static boolean containsDoubleAttack(List<Action> actions) {
      // Same defender is attacked two times.
      HashSet<BoardUnit> defenders = new HashSet<BoardUnit>();
      BoardUnit lastAttacked = null;
      for (Action action : actions) {
         if (action.type == ActionType.ATTACK) {
            if (defenders.contains(action.defender)) {
               if (lastAttacked != null && lastAttacked != action.defender) {
                  return true; // Earlier defender was attacked again.
               }
            }
            else {
               defenders.add(action.defender);
            }
            lastAttacked = action.defender;
         }
      }
      return false;
   }

   /**
    * Counts only non-mechanical units whose owner equals game.positionInTurn; exactly 5 already
    * returns true.
    */
   private static boolean hasFiveUnits(Game game) {
      int count = 0;
      for (BoardUnit u : game.board.units.getValues()) {
         if (!u.unit.isMechanical() && u.owner == game.positionInTurn) {
            count++;
         }
      }
      return count >= 5;
   }

   /**
    * Looks at base cells of the current player with terrain id 2 and stops at the first one
    * holding a capturing unit that was attacked this turn. In a team match the result of
    * noSameOwnerBetween for that cell is returned as is, so a false there skips any further cells.
    */
   private static boolean hasCapturingUnitUnderAttack(Game game) {
      for (Tile cm : game.buildings.baseCells) {
         if (cm.owner == game.getCurrentPlayer().position && cm.terrain.id == 2) {
            BoardUnit unit = game.findUnitAt(cm.position);
            if (unit != null && unit.isCapturing() && isAttackedBy(game.actionsInTurn, unit)) {
               if (game.isTeamMatch()) { // Only if no teammate of the owner plays in between.
                  return noSameOwnerBetween(game, cm.owner, unit.owner);
               }
               else {
                  return true;
               }
            }
         }
      }
      return false;
   }

   private static boolean hasUndefendedArtillery(Game game) {
      // A mechanical unit was built this turn: hint only when five or more non-mechanical units are on the board.
      for (Action action : game.actionsInTurn) {
         if (action.type == Action.ActionType.BUILD) {
            if (UnitData.findUnitById(action.unitId).isMechanical()) {
               return hasFiveUnits(game);
            }
         }
      }
      return false;
   }

   /**
    * True when some unit that can transform belongs to a player on a team other than the current
    * one and canReachEnemy finds a unit of positionInTurn among its targets.
    */
   private static boolean hasTransformableEnemy(Game game) {
      for (BoardUnit unit : game.board.units.getValues()) {
         if (unit.canTransform(game) && game.gamePlayers[unit.owner].teamPos != game.getCurrentTeamId() && canReachEnemy(game, unit)) {
            return true;
         }
      }
      return false;
   }

   private static boolean canReachEnemy(Game game, BoardUnit unit) {
      MoveCalculator c = game.board;
      // supportTargets is cleared first so positions left over from an earlier unit are not
      // counted for this one.
      c.supportTargets.clear();
      c.refreshSets(unit, false);
      for (BoardPosition pos : c.supportTargets.getValues()) {
         BoardUnit other = c.getUnitAt(pos);
         if (other.owner == game.positionInTurn) {
            return true;
         }
      }
      return false;
   }

   /**
    * The order sets priority: when both a capturing unit was attacked and a mechanical unit was
    * built, CAPPING_UNIT_ATTACKED wins. IGNORED_GANGUP is only checked when the game is
    * low-ranked.
    */
   public static GameHint detect(Game game) {
      if (hasCapturingUnitUnderAttack(game)) {
         return GameHint.CAPPING_UNIT_ATTACKED;
      }
      else if (hasUndefendedArtillery(game)) {
         return GameHint.UNDEFENDED_ARTILLERY;
      }
      else if (game.isLowRanked() && containsDoubleAttack(game.actionsInTurn)) {
         return GameHint.IGNORED_GANGUP;
      }
      else if (hasExpensiveHarborCapture(game, game.actionsInTurn)) {
         return GameHint.EXPENSIVE_HARBOR_CAP;
      }
      else if (hasTransformableEnemy(game)) {
         return GameHint.UNIT_TRANSFORMABLE;
      }
      return GameHint.NONE;
   }

   public String getDescription(UiFactory app, Race race) {
      // Replaces the #UNIT placeholder with the emoticon character of the race's unit with id 3.
      if (this == UNDEFENDED_ARTILLERY) {
         UnitData unit = UnitData.getUnitByRace(race, (short) 3);
         return app.getText(textId).replace("#UNIT", "" + EmoticonTable.emoticonChar(unit.unitType.iconId));
      }
      else if (this == UNIT_TRANSFORMABLE) {
         // Builds an English sentence around a race-specific text; any race not listed falls back
         // to the word "transform".
         String newUnit;
         switch (race) {
            case Sapiens:
               newUnit = app.getText(1689);
               break;
            case Khraleans:
               newUnit = app.getText(1808);
               break;
            case Titans:
               newUnit = app.getText(1887);
               break;
            default:
               newUnit = "transform";
               break;
         }
         return "The enemy can "+newUnit+" at least one of your units! It's best to keep your units out of their range";
      } else {
         return app.getText(textId);
      }
   }

   /**
    * Checks only the player indices strictly between p1 and p2. Example: p1 = 1, p2 = 4 checks
    * players 2 and 3; when p2 is p1 + 1 or lower the loop is skipped and the result is true.
    */
   private static boolean noSameOwnerBetween(Game game, short p1, short p2) {
      byte team = game.gamePlayers[p1].teamPos;
      for (int i = p1 + 1; i < p2; i++) {
         if (game.gamePlayers[i].teamPos == team) {
            return false;
         }
      }
      return true;
   }

   /**
    * Compares defenders by reference, so only this exact BoardUnit object counts.
    */
   private static boolean isAttackedBy(List<Action> actions, BoardUnit unit) {
      for (Action action : actions) {
         if (action.type == ActionType.ATTACK) {
            if (action.defender == unit) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Matches a terrain capture whose starting cell has id 8 and whose unit has health above 100; a
    * health of exactly 100 does not count.
    */
   private static boolean hasExpensiveHarborCapture(Game game, List<Action> actions) {
      for (Action action : actions) {
         if (action.type == ActionType.CAPTURE_TERRAIN) {
            boolean isHarbor = game.board.getCellAt(action.fromPosition).id == 8;
            boolean expensive = game.board.getUnitAt(action.fromPosition).unit.getHealth() > 100;
            if (isHarbor && expensive) {
               return true;
            }
         }
      }
      return false;
   }
}
