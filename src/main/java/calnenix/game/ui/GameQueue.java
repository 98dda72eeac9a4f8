/*
 * Keeps a static list of game links that the replay viewer steps through; the list is null until
 * initialize runs. A repeated open with the same mode and ids steps within the list. Any other
 * open clears the list and asks the server for a new one, and the completion callback records the
 * ids and steps forward. stepGame wraps around the list, saves the chosen id and opens that game's
 * result scene. setGames fills the list locally instead.
 */
package calnenix.game.ui;

import java.util.ArrayList;

import calnenix.command.ServerCommand;
import calnenix.net.tube.TubeLinkRequest;
import calnenix.game.session.Game;
import calnenix.game.session.SavedValues;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.games.FinishedGameInteractionDialogScene;

public class GameQueue {

    private static ArrayList<DeepLink> games;
    private static int currentIndex;
    public static int currentGameId;
    public static int selectedSubId = -1;
    public static int selectedGroupId = -1;
    public static GameQueue.QueueMode mode = GameQueue.QueueMode.ANY;
    private static boolean initialized = false;

    public static boolean addGame(final String s) {
        final DeepLink link = DeepLink.parseLink(s);
        if (link != null) {
            games.add(link);
            return true;
        }
        return false;
    }

    public static void open(QueueMode newMode, int requestedGroupId, int requestedSubId) {
        if (!initialized) {
            initialize();
        }
        if (games.size() != 0 && mode == newMode &&
                selectedGroupId == requestedGroupId && selectedSubId == requestedSubId) {
            stepGame(1);
        } else {
            mode = newMode;
            if (games.size() > 0) {
                games.clear();
            }
            final ServerCommand linkRequest = new TubeLinkRequest(newMode, requestedGroupId, requestedSubId);
            linkRequest.addListener(new GameSelectCallback(requestedGroupId, requestedSubId));
            linkRequest.showOrSend();
        }
    }

    public static void openByGroup(int groupId) {
        open(QueueMode.ANY, groupId, -1);
    }

    public static void openBySub(int subId) {
        open(QueueMode.ANY, -1, subId);
    }

    public static void stepGame(int direction) {
        if (!initialized) {
            initialize();
        }
        if (games.size() == 0) {
            DialogScene.createErrorDialogById(1023);
            return;
        }
        // When the index is 0 but a game id is remembered, for example one restored by initialize,
        // the index first moves to that game's position, so stepping continues from it.
        if (currentIndex == 0 && currentGameId != 0) {
            for (int i = 0; i < games.size(); ++i) {
                if (games.get(i).getId() == currentGameId) {
                    currentIndex = i;
                    break;
                }
            }
        }
        // Adding the size before the modulus keeps the index non-negative for direction -1. With 3
        // games at index 0, (0 + 3 - 1) % 3 = 2.
        currentIndex += games.size() + direction;
        currentIndex %= games.size();
        final int gameId = games.get(currentIndex).getId();
        // An entry with a non-positive id opens nothing, but the index has still moved.
        if (gameId > 0) {
            currentGameId = gameId;
            SavedValues.saveInt(currentGameId, (byte) 59);
            final Game game = games.get(currentIndex).buildGameReplay();
            game.initialized = true;
            FinishedGameInteractionDialogScene.openGameResultForced(game);
        }
    }

    public static void clear() {
        if (!initialized) {
            initialize();
        }
        games.clear();
    }

    public static boolean selectGameById(int id) {
        if (!initialized) {
            initialize();
        }
        if (games.size() == 0) {
            return false;
        }
        for (int i = 0; i < games.size(); ++i) {
            if (games.get(i).getId() == id) {
                currentIndex = i;
                currentGameId = id;
                // A step of 0 opens the game at the index just found.
                stepGame(0);
                return true;
            }
        }
        return false;
    }

    public static void initialize() {
        games = new ArrayList<DeepLink>();
        final ArrayList<String> dummyList = new ArrayList<String>();
        for (int j = 0; j < dummyList.size(); ++j) {
            final DeepLink link = DeepLink.parseLink(dummyList.get(j));
            if (link != null) {
                games.add(link);
            }
        }
        initialized = true;
        // Restores the last viewed id, which stepGame saves under the same key.
        currentGameId = SavedValues.loadInt((byte) 59, 0);
    }

    public static void setGames(final ArrayList<Game> dataList) {
        clear();
        // Marks the locally supplied list as tournament games, so a later open with another mode
        // refetches.
        mode = QueueMode.TOURNAMENT_PARTICIPANT;
        for (Game data : dataList) {
            games.add(DeepLink.ofGameReplay(data));
        }
    }

    public enum QueueMode {

        ANY, TUTORIAL, SOLO, TEAM_2V2, TEAM_3V3, TEAM_4V4, TOURNAMENT_PARTICIPANT, FEATURED_BY_MOD, FEATURED_BY_SERVER;
    }
}
