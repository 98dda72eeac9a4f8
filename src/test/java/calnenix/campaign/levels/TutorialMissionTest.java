package calnenix.campaign.levels;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import app.AppContext;
import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.HeadlessGame;
import calnenix.ai.bot.Mission;
import calnenix.constraint.Objective;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardTap;
import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.game.session.UnitData;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.ingame.InGameScene;

/**
 * The first campaign mission, the tutorial, started as the mission selection starts it: its
 * introduction shows with the objectives, and selecting the tank, the first step, fires the
 * trigger that makes the tank's target the next cell to use.
 */
public class TutorialMissionTest {

    private static final BoardPosition TANK_START = BoardPosition.get(4, 3);
    private static final BoardPosition TANK_TARGET = BoardPosition.get(5, 4);

    @Test
    public void selectingTheTankFiresTheFirstStep() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        app.run(() -> CampaignManager.startMission((CalneNixCanvas) AppContext.get().getCanvas(), 0, Mission.Difficulty.EASY));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof DialogScene);
        Game game = app.call(() -> ((InGameScene) SceneManager.findScene(InGameScene.class)).getGame());
        assertEquals(GameMode.CAMPAIGN, game.playMode);
        assertEquals(3, (int) app.call(() -> game.missionState.getPages().size()));
        assertEquals(UnitData.UnitType.TANK, app.call(() -> game.findUnitAt(TANK_START).unit.unitType));

        // the player reads the introduction and selects the tank, as the first objective asks
        waitForTheBoard(app, game);
        assertEquals(0, (int) app.call(() -> game.missionState.getVariable("TankSelectedStep")));
        BoardTap.tap(app, game, TANK_START);
        app.waitUntil(() -> game.missionState.getVariable("TankSelectedStep") == 1);

        // the step's trigger made the tank's target the only cell the player may use
        assertEquals(TANK_TARGET, app.call(() -> game.missionState.target));
        assertEquals(Objective.ObjectiveStatus.CURRENT, app.call(() -> game.missionState.getPages().get(0).getStatus()));
        assertEquals(UnitData.UnitType.TANK, app.call(() -> game.actionController.selectedUnit.unit.unitType));
    }

    /**
     * The mission's dialogs and messages hold the board while they show: the player closes each
     * dialog with the back key and waits for the messages to go.
     */
    private static void waitForTheBoard(HeadlessGame app, Game game) throws Exception {
        for (int quiet = 0; quiet < 3; ) {
            app.waitUntil(() -> SceneManager.getActiveScene() == game.inGameScene
                    || SceneManager.getActiveScene() instanceof DialogScene);
            if (app.activeScene() instanceof DialogScene) {
                app.run(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK));
                app.run(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK));
                quiet = 0;
            } else {
                quiet++;
            }
            Thread.sleep(100);
        }
    }
}
