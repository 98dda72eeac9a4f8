package calnenix.scene.game;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.command.ServerCommand;
import calnenix.scene.Sprites;
import calnenix.scene.leaderboard.SelectLeaderboardMenuDialogScene;
import calnenix.scene.menu.online.OnlineGameMenuScene;
import calnenix.scene.team.TeamBasedActionDialogScene;

/**
 * A player with no team opens the random game from the hub and picks the 2vs2 board: the first
 * pick opens the team dialog, and with no team chosen the start button asks on the solo board.
 */
public class RandomTeamBoardTest {

    private static ServerSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = ServerSession.start();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
    }

    @Test
    public void theFirstPickOfATeamBoardOpensTheTeamDialog() throws Exception {
        session.logIn("Uma", "secret");
        CalneNixCanvas canvas = session.game.canvas();
        session.game.run(() -> {
            canvas.goToCurrentGames();
            canvas.currentGamesScene.onUpdate();
        });
        session.game.waitUntil(() -> SceneManager.getActiveScene() == canvas.currentGamesScene
                && !ServerCommand.anyActivity.get() && Sprites.button(canvas.currentGamesScene, "UW1356") != null);
        session.game.tap(session.game.call(() -> Sprites.button(canvas.currentGamesScene, "UW1356")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof OnlineGameMenuScene);
        session.game.tap(session.game.call(() -> Sprites.button(SceneManager.getActiveScene(), "UW521")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof CreateRandomOnlineGameScene);
        CreateRandomOnlineGameScene random = (CreateRandomOnlineGameScene) session.game.activeScene();

        // the board button (solo) opens the boards; 766 is the 2vs2 board
        session.game.tap(session.game.call(() -> Sprites.button(random, "UW763")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectLeaderboardMenuDialogScene);
        session.game.tap(session.game.call(() -> Sprites.button(SceneManager.getActiveScene(), "UW766")));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof TeamBasedActionDialogScene);

        // no team to pick: the dialog is left, and start asks on the board still chosen
        session.game.run(() -> SceneManager.getActiveScene().discard());
        session.game.waitUntil(() -> SceneManager.getActiveScene() == random);
        session.game.tap(session.game.call(() -> Sprites.button(random, "UW256")));
        session.game.waitUntil(() -> !ServerCommand.anyActivity.get());
    }
}
