/*
 * Keeps the actions of the turn in progress across restarts. Live games go into one shared list
 * stored as record 2, keyed by game id, with a backup copy under the negated id. Other games go
 * into their play mode's own storage record. saveGame stores or deletes depending on whether any
 * actions exist, loadGame fills game.actionsInTurn back, and deleteGame removes the entry. Each
 * list change loads record 2 fresh, edits it and writes the whole list back.
 */
package calnenix.action;

import java.util.ArrayList;

import app.AppContext;
import app.GameCanvas;
import app.collections.IntMap;
import app.platform.PersistentStorage;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import calnenix.game.session.Game;
import calnenix.game.session.GameConstants;

/**
 * Saves and restores the actions of the turn in progress, either in the shared saved game list
 * (live games) or in a storage record of the play mode.
 */
public class SavedGames {

 /**
  * List of saved games persisted as one storage record; no instance is cached, so every change
  * goes load, edit, save.
  */
 public static class SavedGameList extends ByteSerializer {
  private int magic;
  private IntMap<SavedGame> savedGames = new IntMap<>(64);

  public static SavedGameList load () {
   SavedGameList record = new SavedGameList();
   try {
    // record 2 holds the saved game list
    byte[] bytes = storage().loadRecord(2);
    if (bytes != null)
     record.read(bytes);
   } catch (Exception e) {
    e.printStackTrace();
    // An unreadable record is deleted, so later loads start from an empty list instead of failing
    // again.
    storage().deleteRecord(2);
   }
   return record;
  }

  private void save () {
   try {
    storage().saveRecord(2, toByteArray());
   } catch (Exception e) {
    e.printStackTrace();
   }
  }

  public void removeGame (int gameId) {
   savedGames.remove(gameId);
   this.save();
  }

  @Override
  public String toString() {
   return "SavedGameList{" +
     "gameById=" + savedGames +
     '}';
  }

  public void expectInt (SavedGame savedGame, int uniqueId) {
   savedGames.put(uniqueId, savedGame);
   this.save();
  }

  @Override
  public void readFrom (ByteArrayReader in) {
   magic = in.readInt();
   // data without the expected magic number is ignored
   switch (magic) {
    case 0x87654321:
     int count = in.readInt();
     savedGames.clear();
     for (int t = 0; t < count; t++) {
      SavedGame savedGame = new SavedGame();
      savedGame.readFrom(in);
      // Entries are keyed by the game id they carry, so a backup written under a negated id reads
      // back under that same key.
      savedGames.put(savedGame.gameId, savedGame);
     }
     break;
   }
  }

  @Override
  public void writeTo (ByteArrayWriter out) {
   out.writeInt(0x87654321);
   out.writeInt(savedGames.size());
   for (SavedGame savedGame : savedGames.values()) {
    savedGame.writeTo(out);
   }
  }
 }

 /**
  * One game's turn actions plus the round and counter value used to reject stale copies; readFrom
  * and writeTo must keep the same field order.
  */
 public static class SavedGame extends ByteSerializer {
  public ArrayList<Action> actions = new ArrayList<>();
  public int gameType;
  public long timestamp;
  public int gameId;
  public int round;
  public int playerIndex;

  public SavedGame () {}

  @Override
  public void readFrom (ByteArrayReader in) {
   gameType = in.readInt();
   timestamp = in.readLong();
   gameId = in.readInt();
   round = in.readInt();
   playerIndex = in.readInt();
   actions.clear();
   int size = in.readInt();
   for (int i = 0; i < size; i++) {
    Action action = new Action(Action.ActionSource.HUMAN);
    // Position is preset to the saved player index before the action reads its own fields.
    action.position = (short) playerIndex;
    action.readFrom(in);
    actions.add(action);
   }
  }

  @Override
  public String toString() {
   return "SavedGame{" +
     "gameId=" + gameId +
     ", round=" + round +
     '}';
  }

  public SavedGame (Game game) {
   gameType = GameConstants.counter;
   timestamp = System.currentTimeMillis();
   gameId = game.id;
   round = game.round;
   playerIndex = game.positionInTurn;
   actions.addAll(game.actionsInTurn);
  }

  @Override
  public void writeTo (ByteArrayWriter out) {
   out.writeInt(gameType);
   out.writeLong(timestamp);
   out.writeInt(gameId);
   out.writeInt(round);
   out.writeInt(playerIndex);
   out.writeInt(actions.size());
   for (Action action : actions)
    action.writeTo(out);
  }
 }

 public static void delete (Game game) {
  deleteGame(game, false);
 }

 /**
  * A backup exists when the list holds an entry under the negated game id.
  */
 public static boolean hasSavedReplay (Game game) {
  SavedGameList records = SavedGameList.load();
  return records.savedGames.containsKey(-game.id);
 }

 public static void restoreBackup (Game game) {
  if (game.isLiveGame())
   loadFromList(game, -game.id);
 }

 public static void loadGame (Game game) {
  if (game.isLiveGame())
   loadFromList(game, game.id);
  else
   loadFromStorage(game);
  if (GameCanvas.isEmulator())
   System.err.println("LOAD " + game.playMode + " " + game.actionsInTurn.size() + " actions for gameId:" + game.id);
 }

 private static void loadFromList (Game game, int uniqueId) {
  SavedGameList records = SavedGameList.load();
  SavedGame savedGame = records.savedGames.get(uniqueId);
  game.actionsInTurn.clear();
  if (savedGame != null) {
   // A copy from another round or another GameConstants.counter value is dropped from storage, and
   // nothing is restored.
   if (savedGame.round != game.round || savedGame.gameType != GameConstants.counter)
    removeSavedGame(uniqueId);
   else
    game.actionsInTurn.addAll(savedGame.actions);
  }
 }

 private static void deleteFromStorage (Game game) {
  storage().deleteRecord(game.playMode.getStorageKey());
 }

 private static void loadFromStorage (Game game) {
  byte[] bytes = storage().loadRecord(game.playMode.getStorageKey());
  if (bytes != null && bytes.length > 0) {
   SavedGame savedGame = new SavedGame();
   savedGame.readFrom(new ByteArrayReader(bytes));
   // Unlike loadFromList, a missing or empty record leaves actionsInTurn untouched rather than
   // cleared.
   game.actionsInTurn = savedGame.actions;
  }
 }

 public static void deleteGame (Game game, boolean includeBackup) {
  if (GameCanvas.isEmulator())
   System.err.println("DELETE " + game.playMode + " " + game.actionsInTurn.size() + " actions for gameId:" + game.id);
  game.actionsInTurn.clear();
  if (game.isLiveGame()) {
   removeSavedGame(game.id);
   if (includeBackup)
    removeSavedGame(-game.id);
  } else
   deleteFromStorage(game);
 }

 private static void saveToStorage (Game game) {
  // Only writes when the turn position is in range, that player is not human and there are
  // actions; otherwise the old record stays.
  if (game.positionInTurn < game.gamePlayers.length && !game.gamePlayers[game.positionInTurn].player.isHuman() && game.actionsInTurn.size() > 0)
   storage().saveRecord(game.playMode.getStorageKey(), new SavedGame(game).toByteArray());
 }

 public static void saveGame (Game game, boolean keepBackup) {
  if (GameCanvas.isEmulator())
   System.err.println("SAVE " + game.playMode + " " + game.actionsInTurn.size() + " actions for gameId:" + game.id);
  // With no actions, the stored entry is deleted rather than saved empty.
  if (game.actionsInTurn.size() > 0)
   if (game.isLiveGame())
    saveToList(game, keepBackup);
   else
    saveToStorage(game);
  else
   SavedGames.delete(game);
 }

 private static void removeSavedGame (int gameId) {
  SavedGameList.load().removeGame(gameId);
 }

 // a backup is stored under the negated game id
 private static void saveToList (Game game, boolean keepBackup) {
  SavedGame savedGame = new SavedGame(game);
  if (keepBackup)
   savedGame.gameId = -game.id;
  // Example: game 7 saved with keepBackup is stored under key -7, leaving the entry under 7 in
  // place.
  SavedGameList.load().expectInt(savedGame, savedGame.gameId);
 }

 private static PersistentStorage storage () {
  return AppContext.get().getInputManager();
 }
}
