package calnenix.scene.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.ArrayListSpriteModel;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.game.session.Game;
import calnenix.net.command.UnitRemoveCommand;
import calnenix.scene.Sprites;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.games.GameCategoryList.GameCategory;

/**
 * A game one player gave up is finished; from its row in the hub, the finished game's dialog
 * acknowledges the result, archives and unarchives the game, and deletes it from the list.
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
        session.logIn("Eve", "secret");
        FinishedGameInteractionDialogScene dialog = open(row(GameCategory.FINISHED, id));
        session.game.tap(Sprites.button(dialog, "UW227"));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof DeleteGameConfirmationDialogScene);
        session.game.tap(((ConfirmationDialogScene) session.game.activeScene()).confirmButton);
        session.game.waitUntil(() -> find(GameCategory.FINISHED, id) == null
                && !SceneManager.isSceneOpen(DeleteGameConfirmationDialogScene.class));
        refresh();
        assertNull(find(GameCategory.FINISHED, id));

        session.logIn("Fay", "secret");
        assertEquals(id, row(GameCategory.FINISHED, id).id);
    }

    /** The second player gives up the quick game they started with the first, who has then won. */
    private static int finishedGame(String winner, String loser) throws Exception {
        int id = session.quickGame(winner, loser);
        Game game = session.load(id);
        int loserId = session.game.call(() -> canvas.loggedPlayer.id);
        List<Boolean> gaveUp = new CopyOnWriteArrayList<Boolean>();
        session.execute(() -> new UnitRemoveCommand(game, loserId), gaveUp);
        assertEquals(Arrays.asList(true), gaveUp);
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
