package calnenix.scene.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.AppContext;
import app.platform.BaseDialog;
import app.scene.SceneManager;
import app.scene.sprite.gui.ArrayListSpriteModel;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.action.Action;
import calnenix.audio.NotepadLauncher;
import calnenix.audio.UiFactory;
import calnenix.city.view.Tile;
import calnenix.city.view.GameMap;
import calnenix.city.view.LevelRegistry;
import calnenix.command.ServerCommand;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.HexList;
import calnenix.net.command.ActionListCommand;
import calnenix.net.command.UnitRemoveCommand;
import calnenix.net.request.CampaignRewardRequest;
import calnenix.net.request.FeedbackRequest;
import calnenix.net.request.Reward;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.Sprites;
import calnenix.scene.game.GameStatsScene;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.games.GameCategoryList.GameCategory;
import calnenix.scene.iap.ConfigureUnicoinSkuDialogScene;
import calnenix.scene.iap.ConfirmPurchaseDialogScene;
import calnenix.scene.ingame.InGameScene;

/**
 * A game one player gave up is finished and its result shows as a replay; from its row in the
 * hub, the finished game's dialog replays it (ending on the players' stats graph), acknowledges
 * the result, archives and unarchives the game, and deletes it from the list; notes and a
 * replay's new name come back with the game, and a notepad bought in the shop gives the rename entry.
 * The capture helpers also serve a step back over a completed capture in a game still played.
 */
public class FinishedGameTest {

    private static ServerSession session;
    private static CalneNixCanvas canvas;

    @BeforeClass
    public static void startServer() throws Exception {
        session = ServerSession.start();
        canvas = session.game.canvas();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
    }

    @Test
    public void theLoserAcknowledgesTheResult() throws Exception {
        int id = finishedGame("Ann", "Bob");
        Game game = row(GameCategory.FINISHED, id);
        assertTrue("the result is new", game.tutorialMode);

        FinishedGameInteractionDialogScene dialog = open(game);
        session.game.tap(dialog.primaryButton);
        confirm();
        session.game.waitUntil(() -> SceneManager.getActiveScene() == canvas.currentGamesScene);
        assertFalse("the result is seen", row(GameCategory.FINISHED, id).tutorialMode);
    }

    @Test
    public void theGameIsArchivedAndTakenOutOfTheArchive() throws Exception {
        int id = finishedGame("Cid", "Dan");
        session.logIn("Cid", "secret");
        FinishedGameInteractionDialogScene dialog = open(row(GameCategory.FINISHED, id));
        session.game.tap(Sprites.button(dialog, "UW962"));
        session.game.waitUntil(() -> find(GameCategory.ARCHIVED, id) != null);

        dialog = open(find(GameCategory.ARCHIVED, id));
        session.game.tap(Sprites.button(dialog, "UW960"));
        confirm();
        session.game.waitUntil(() -> find(GameCategory.FINISHED, id) != null);
    }

    @Test
    public void theDeletedGameLeavesOnlyThePlayersOwnList() throws Exception {
        int id = finishedGame("Eve", "Fay");
        FinishedGameInteractionDialogScene dialog = open(row(GameCategory.FINISHED, id));
        session.game.tap(Sprites.button(dialog, "UW227"));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof DeleteGameConfirmationDialogScene);
        session.game.tap(((ConfirmationDialogScene) session.game.activeScene()).confirmButton);
        session.game.waitUntil(() -> find(GameCategory.FINISHED, id) == null
                && !SceneManager.isSceneOpen(DeleteGameConfirmationDialogScene.class));
        refresh();
        assertNull(find(GameCategory.FINISHED, id));

        session.logIn("Eve", "secret");
        assertEquals(id, row(GameCategory.FINISHED, id).id);
    }

    @Test
    public void theResultReplaysTheMovesOfTheGame() throws Exception {
        int id = session.quickGame("Gil", "Hal");
        BoardPosition[] move = cells(id, "Gil");
        turn(id, "Gil", move[0], move[1], false);
        session.giveUp(id, "Hal");

        // at the replay's end the stats graph shows each player's worth per turn: credits and
        // the price of the units, by their health
        Game replay = replay(id, "Gil");
        InGameScene scene = replay.inGameScene;
        assertTrue(session.game.call(() -> replay.hasUnitAt(move[1])));
        // Hal's giving up in his turn passed it back to Gil: the game ended in round 2
        assertEquals(2, (int) session.game.call(() -> replay.round));
        // the replay ends the game finished: the winner, in turn at its end, can play nothing
        assertEquals(GameMap.AccessMode.VIEW_ONLY, session.game.call(() -> replay.getNavigationMode()));
        session.game.waitUntil(() -> Sprites.find(scene, s -> s instanceof GameStatsScene && s.visible.get()) != null);
        List<Integer> lastTurn = session.game.call(() -> replay.playback.turnValues.get(replay.playback.turnValues.size() - 1));
        for (int p = 0; p < 2; p++) {
            int player = p;
            int worth = session.game.call(() -> {
                int sum = replay.getPlayerAt(player).rank;
                for (BoardUnit unit : replay.getUnits().getValues()) {
                    sum += unit.owner == player ? unit.unit.getHealth() * unit.health / 10 : 0;
                }
                return sum;
            });
            assertTrue(worth > session.game.call(() -> replay.getPlayerAt(player).rank));
            assertEquals(worth, (int) lastTurn.get(p));
        }
    }

    /**
     * The first seat's unit goes to a cell and back in rounds 1 and 2, using its actions, and in
     * round 3 moves onto a neutral base in its reach and captures it: the replay gives the unit
     * its actions back at each of its turns, plays to the end with no error and leaves the base its own,
     * and so does its restart.
     */
    @Test
    public void theReplayPlaysTheCaptureOfAUnitThatActedInEarlierRounds() throws Exception {
        int id = session.quickGame("Mia", "Ned");
        BoardPosition[] cells = cells(id, "Mia");
        for (int round = 1; round <= 2; round++) {
            turn(id, "Mia", cells[round - 1], cells[2 - round], false);
            turn(id, "Ned", null, null, false);
        }
        turn(id, "Mia", cells[0], cells[2], true);
        session.giveUp(id, "Ned");

        Game replay = replay(id, "Mia");
        // the replay's restart plays it again from the map's start
        session.game.tap(session.game.call(() -> Sprites.buttonWithIcon(replay.inGameScene, UiFactory.getInstance().iconSheet.getGob(78))));
        session.game.waitUntil(() -> replay.playback.isFinished());
        assertEquals(replay.inGameScene, session.game.activeScene());
        assertEquals(0, (int) session.game.call(() -> replay.getCellForCoord(cells[2]).owner));
    }

    /**
     * The second seat's step back (UW509) at the start of its turn, right after the turn in which
     * the first seat's capture of a neutral base completed, gives the base back, plays that turn
     * again with no error, and gives the turn back with the base the capturer's and its unit on it.
     */
    @Test
    public void theStepBackOverACompletedCapturePlaysItAgain() throws Exception {
        int id = session.quickGame("Ola", "Pia");
        BoardPosition[] cells = cells(id, "Ola");
        turn(id, "Ola", cells[0], cells[2], true);
        session.logIn("Pia", "secret");
        Game pia = session.load(id);
        session.game.waitUntil(() -> SceneManager.getActiveScene() == pia.inGameScene && pia.isMyTurn());
        session.game.tap(session.game.call(() -> Sprites.buttonWithIcon(pia.inGameScene, UiFactory.getInstance().iconSheet.getFrame(42))));
        session.game.waitUntil(() -> pia.playback.getActionIndex() == 3 && !pia.isReplayActive()
                && !pia.reloadRequired && !ServerCommand.anyActivity.get());
        assertTrue(session.game.call(() -> SceneManager.getActiveScene() == pia.inGameScene
                && pia.getNavigationMode() == GameMap.AccessMode.TAKE_ACTION
                && pia.getCellForCoord(cells[2]).owner == 0 && pia.hasUnitAt(cells[2])));
    }

    @Test
    public void notesOnTheGameAndTheReplaysNameComeBackWithIt() throws Exception {
        int id = finishedGame("Ivy", "Jon");
        session.logIn("Ivy", "secret");
        session.execute(() -> new FeedbackRequest(NotepadLauncher.ExportScope.GAME, id, "Strong opening"),
                new CopyOnWriteArrayList<Boolean>());
        session.execute(() -> new FeedbackRequest(NotepadLauncher.ExportScope.REPLAY, id, "Final of May"),
                new CopyOnWriteArrayList<Boolean>());
        Game game = row(GameCategory.FINISHED, id);
        assertEquals("Strong opening", game.dialogText);
        assertEquals("Final of May", game.name);
    }

    /**
     * The rename entry belongs to the players with the notepad's right: bought in the shop with
     * coins (given here by nine monthly rewards), it shows in the finished game's dialog and
     * renames the game.
     */
    @Test
    public void theNotepadBoughtInTheShopShowsTheRenameEntryThatRenamesTheGame() throws Exception {
        int id = finishedGame("Kim", "Lou");
        session.logIn("Kim", "secret");
        for (int month = 1; month <= 9; month++) {
            Reward loyal = new Reward();
            loyal.type = Reward.RewardType.LOYAL_UNIWARRIOR;
            loyal.amount = month;
            session.execute(() -> new CampaignRewardRequest(loyal), new CopyOnWriteArrayList<Boolean>());
        }
        // the balance comes with the next login
        session.logIn("Kim", "secret");
        FinishedGameInteractionDialogScene before = open(row(GameCategory.FINISHED, id));
        assertNull(session.game.call(() -> Sprites.button(before, "UW1470")));

        // as the shop's card of the item opens it
        session.game.run(() -> SceneManager.pushScene(new ConfigureUnicoinSkuDialogScene(ShopItem2.CALNENIX_NOTEPAD)));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof ConfigureUnicoinSkuDialogScene);
        session.game.tap(session.game.call(() -> Sprites.button(SceneManager.getActiveScene(), "UW1104")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof ConfirmPurchaseDialogScene);
        session.game.tap(((ConfirmPurchaseDialogScene) session.game.activeScene()).okButton);
        // the purchase is told in a dialog, closed with its close button
        session.game.waitUntil(() -> SceneManager.getActiveScene().getClass() == DialogScene.class
                && Sprites.button(SceneManager.getActiveScene(), "UW150") != null);
        session.game.tap(session.game.call(() -> Sprites.button(SceneManager.getActiveScene(), "UW150")));

        FinishedGameInteractionDialogScene dialog = open(row(GameCategory.FINISHED, id));
        session.game.tap(session.game.call(() -> Sprites.button(dialog, "UW1470")));
        BaseDialog editor = (BaseDialog) session.game.call(() -> AppContext.get().getTextEditor());
        session.game.waitUntil(() -> editor.isVisible() && "UW1470".equals(editor.title));
        session.game.run(() -> editor.listener.onResult(false, "Final of June"));
        session.game.waitUntil(() -> !ServerCommand.anyActivity.get());
        assertEquals("Final of June", row(GameCategory.FINISHED, id).name);
    }

    /**
     * On the map of the game as its first player opens it: the first seat's unit at its start, the
     * cell beside it, and a neutral base of its own base's kind in the unit's reach.
     */
    private static BoardPosition[] cells(int id, String first) throws Exception {
        session.logIn(first, "secret");
        Game played = session.load(id);
        return session.game.call(() -> {
            GameMap start = LevelRegistry.buildBoard(played.getMap().info);
            int[] kinds = new int[start.unitGroups[0].size()];
            start.unitGroups[0].copyKeys(kinds);
            BoardPosition from = start.unitGroups[0].get(kinds[0]).get(0);
            Tile own = played.buildings.bases.stream().filter(m -> m.owner == 0).findFirst().get();
            HexList<BoardPosition> reach = new HexList<BoardPosition>(played);
            played.board.applyReach(played.findUnitAt(from), reach, false);
            Tile base = played.buildings.bases.stream()
                    .filter(m -> m.terrain == own.terrain && !m.hasOwner() && reach.contains(m.position)).findFirst().get();
            return new BoardPosition[] {from, BoardPosition.of(from.x + 1, from.y, false), base.position};
        });
    }

    /** The player opens the game in turn and ends it with its actions: a move, and a capture where it ends. */
    private static void turn(int id, String name, BoardPosition from, BoardPosition to, boolean capture) throws Exception {
        session.logIn(name, "secret");
        Game game = session.load(id);
        session.execute(() -> {
            ArrayList<Action> actions = new ArrayList<Action>();
            if (from != null) {
                actions.add(new Action(Action.ActionType.MOVE, from, to, Action.ActionSource.HUMAN, game));
            }
            if (capture) {
                actions.add(new Action(Action.ActionType.CAPTURE_TERRAIN, to, null, Action.ActionSource.HUMAN, game));
            }
            return new ActionListCommand(game, actions);
        }, new CopyOnWriteArrayList<Boolean>());
    }

    /** The player replays the finished game from its dialog (UW508) to its end. */
    private static Game replay(int id, String name) throws Exception {
        session.logIn(name, "secret");
        FinishedGameInteractionDialogScene dialog = open(row(GameCategory.FINISHED, id));
        session.game.tap(Sprites.button(dialog, "UW508"));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof InGameScene);
        Game replay = session.game.call(() -> ((InGameScene) SceneManager.getActiveScene()).getGame());
        session.game.waitUntil(() -> replay.playback.isFinished());
        return replay;
    }

    /** The second player gives up the quick game they started with the first, who has then won. */
    private static int finishedGame(String winner, String loser) throws Exception {
        int id = session.quickGame(winner, loser);
        session.giveUp(id, loser);
        return id;
    }

    /** The game's row in the hub, after the hub has asked for the player's games again. */
    private static Game row(GameCategory category, int id) throws Exception {
        refresh();
        session.game.waitUntil(() -> find(category, id) != null);
        return session.game.call(() -> find(category, id));
    }

    private static void refresh() throws Exception {
        session.game.run(() -> {
            canvas.goToCurrentGames();
            canvas.currentGamesScene.onUpdate();
        });
        session.game.waitUntil(() -> SceneManager.getActiveScene() == canvas.currentGamesScene
                && !calnenix.command.ServerCommand.anyActivity.get());
    }

    private static Game find(GameCategory category, int id) {
        for (Game game : canvas.currentGamesScene.getGames(category)) {
            if (game.id == id) {
                return game;
            }
        }
        return null;
    }

    /** Opens the game's row in the hub's list, as a tap on the row does. */
    @SuppressWarnings("unchecked")
    private static FinishedGameInteractionDialogScene open(Game game) throws Exception {
        session.game.run(() -> {
            GameCategoryList list = (GameCategoryList) Sprites.find(canvas.currentGamesScene, s -> s instanceof GameCategoryList);
            ArrayListSpriteModel<Game> rows = (ArrayListSpriteModel<Game>) list.getModel();
            rows.activateRow(rows.list.indexOf(game));
        });
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof FinishedGameInteractionDialogScene);
        return (FinishedGameInteractionDialogScene) session.game.activeScene();
    }

    private static void confirm() throws Exception {
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof ConfirmationDialogScene);
        session.game.tap(((ConfirmationDialogScene) session.game.activeScene()).confirmButton);
    }
}
