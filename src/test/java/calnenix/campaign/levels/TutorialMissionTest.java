package calnenix.campaign.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * introduction shows with the objectives, and moving the tank, the first step, fires the trigger
 * that passes the first objective and makes the second one current.
 */
public class TutorialMissionTest {

    private static final BoardPosition TANK_START = BoardPosition.get(4, 3);
    private static final BoardPosition TANK_TARGET = BoardPosition.get(5, 4);

    @Test
    public void theTankMoveFiresTheStepThatPassesTheFirstObjective() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        app.run(() -> CampaignManager.startMission((CalneNixCanvas) AppContext.get().getCanvas(), 0, Mission.Difficulty.EASY));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof DialogScene);
        Game game = app.call(() -> ((InGameScene) SceneManager.findScene(InGameScene.class)).getGame());
        assertEquals(GameMode.CAMPAIGN, game.playMode);
        assertEquals(3, (int) app.call(() -> game.missionState.getPages().size()));
        assertEquals(UnitData.UnitType.TANK, app.call(() -> game.findUnitAt(TANK_START).unit.unitType));

        // the player closes the introduction and plays the first step: the tank, then its target
        app.run(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK));
        app.run(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK));
        waitForTheBoard(app, game);
        assertEquals(0, (int) app.call(() -> game.missionState.getVariable("TankMovedStep")));
        BoardTap.tap(app, game, TANK_START);
        app.waitUntil(() -> game.missionState.getVariable("TankSelectedStep") == 1);
        waitForTheBoard(app, game);
        BoardTap.tap(app, game, TANK_TARGET);
        app.waitUntil(() -> game.missionState.getVariable("TankMovedStep") == 1);

        assertTrue(app.call(() -> game.findUnitAt(TANK_TARGET).unit.unitType == UnitData.UnitType.TANK));
        assertEquals(Objective.ObjectiveStatus.PASSED, app.call(() -> game.missionState.getPages().get(0).getStatus()));
        assertEquals(1, (int) app.call(() -> game.missionState.getVariable("Obj")));
    }

    /** The mission's messages hold the board while they show; the player waits for them to go. */
    private static void waitForTheBoard(HeadlessGame app, Game game) throws Exception {
        for (int i = 0; i < 3; i++) {
            app.waitUntil(() -> SceneManager.getActiveScene() == game.inGameScene);
            Thread.sleep(100);
        }
    }
}
