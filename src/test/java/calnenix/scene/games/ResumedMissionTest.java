/*
 * Runs the tutorial mission against the computer, leaves it, resumes it and checks that it can
 * still be lost. It starts mission 0 on easy, waits for the board and records each player's team
 * position. It leaves through the pause menu and taps the hub row with a CAMPAIGN game. It expects
 * a new Game object with the same teams. It then removes every human unit and ends the turn,
 * closing the mission's plain dialogs until the result scene exists. At that point the turn must
 * be the computer's, the human DEFEATED and the computer WON.
 */
package calnenix.scene.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.HeadlessGame;
import calnenix.ai.bot.Mission;
import calnenix.campaign.levels.CampaignManager;
import calnenix.game.session.Assault;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Player;
import calnenix.scene.Sprites;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.ingame.CampaignResultScene;
import calnenix.scene.ingame.InGameScene;

/**
 * The tutorial, left through the pause menu and resumed from its row in the hub, comes back with
 * the teams it was left with, and still ends: the player's units are gone, and the computer's
 * next action on its own turn makes the mission lost, the player defeated and the computer the
 * winner.
 */
public class ResumedMissionTest {

    @Test
    public void aResumedTutorialIsLostOnTheComputersTurn() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        CalneNixCanvas canvas = app.canvas();
        CurrentGamesScene hub = OfflineHub.open(app);
        app.run(() -> CampaignManager.startMission(canvas, 0, Mission.Difficulty.EASY));
        // findScene is used rather than the active scene because a mission dialog can sit on top
        // of the game's scene.
        app.waitUntil(() -> SceneManager.findScene(InGameScene.class) != null);
        Game left = app.call(() -> ((InGameScene) SceneManager.findScene(InGameScene.class)).getGame());
        Assault.waitForTheBoard(app, left);
        // Recorded before leaving so it can be compared with the resumed game.
        String teams = app.call(() -> teams(left));

        OfflineHub.leave(app, left, hub);
        app.tap(app.call(() -> Sprites.find(hub, s -> s instanceof GameCategoryList.GameCategoryItem
                && ((GameCategoryList.GameCategoryItem) s).currentGame != null
                && ((GameCategoryList.GameCategoryItem) s).currentGame.playMode == GameMode.CAMPAIGN)));
        app.waitUntil(() -> SceneManager.findScene(InGameScene.class) != null);
        Game resumed = app.call(() -> ((InGameScene) SceneManager.findScene(InGameScene.class)).getGame());
        assertNotSame(left, resumed);
        Assault.waitForTheBoard(app, resumed);
        assertEquals(teams, app.call(() -> teams(resumed)));

        GamePlayer human = app.call(() -> resumed.getPlayerAt(resumed.missionState.humanIndex));
        // This assumes two seats numbered 0 and 1: a human at 0 makes the computer 1, and a human
        // at 1 makes it 0.
        GamePlayer computer = app.call(() -> resumed.getPlayerAt(1 - human.position));
        // The units are removed in the same step as confirmEndTurn, so the turn ends with the
        // human holding nothing.
        app.run(() -> {
            for (BoardUnit unit : resumed.getUnits().getValues()) {
                if (unit.owner == human.position) {
                    resumed.removeUnit(unit);
                }
            }
            resumed.confirmEndTurn();
        });
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof EndTurnConfirmationDialogScene);
        app.tap(((EndTurnConfirmationDialogScene) app.activeScene()).confirmButton);
        // the mission's messages on the way are closed as the player closes them
        while (!app.call(() -> SceneManager.findScene(CampaignResultScene.class) != null)) {
            app.waitUntil(() -> SceneManager.findScene(CampaignResultScene.class) != null
                    || SceneManager.getActiveScene().getClass() == DialogScene.class);
            if (app.activeScene().getClass() == DialogScene.class) {
                back(app);
            }
        }
        // The loss has to come on the computer's turn, so the turn position must belong to the
        // computer seat.
        assertEquals(computer.position, (int) app.call(() -> (int) resumed.positionInTurn));
        assertEquals(Player.PlayerState.DEFEATED, app.call(() -> human.state));
        assertEquals(Player.PlayerState.WON, app.call(() -> computer.state));
    }

    /**
     * The players' team positions in seat order, each followed by a space, for example "0 1 " for
     * two teams.
     */
    private static String teams(Game game) {
        StringBuilder b = new StringBuilder();
        for (GamePlayer p : game.gamePlayers) {
            b.append(p.teamPos).append(' ');
        }
        return b.toString();
    }

    /**
     * Sends a press and a release of the back key through the current input processor, as a
     * device's back button does.
     */
    private static void back(HeadlessGame app) throws Exception {
        app.run(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK));
        app.run(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK));
    }
}
