package calnenix.campaign.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.AppContext;
import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.HeadlessGame;
import calnenix.ai.bot.Mission;
import calnenix.audio.UiFactory;
import calnenix.constraint.Objective;
import calnenix.game.session.Assault;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardTap;
import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.game.session.UnitData;
import calnenix.scene.Sprites;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.dialog.SelectLoginMethodDialogScene;
import calnenix.scene.ingame.CampaignClaimUnicoinsDialogScene;
import calnenix.scene.ingame.CampaignResultScene;
import calnenix.scene.ingame.InGameScene;
import calnenix.scene.menu.offline.SelectMapOrMissionScene;

/**
 * The first campaign mission, the tutorial, started as the mission selection starts it: its
 * introduction shows with the objectives, and selecting the tank, the first step, fires the
 * trigger that makes the tank's target the next cell to use. The player then fights the enemy's
 * units, as the objectives ask, until none is left: the tutorial is won, the campaign moves on, the
 * login asked for over the result can be left by its back button, and the result's continue button
 * offers the second mission, which its start button starts.
 */
public class TutorialMissionTest {

    private static final BoardPosition TANK_START = BoardPosition.get(4, 3);
    private static final BoardPosition TANK_TARGET = BoardPosition.get(5, 4);
    private static final BoardPosition PINZER = BoardPosition.get(6, 4);

    @Test
    public void theTutorialIsPlayedFromItsFirstStepToTheSecondMission() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        app.run(() -> CampaignManager.startMission((CalneNixCanvas) AppContext.get().getCanvas(), 0, Mission.Difficulty.EASY));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof DialogScene);
        Game game = app.call(() -> ((InGameScene) SceneManager.findScene(InGameScene.class)).getGame());
        Assault.fixTheDraws(app, game);
        assertEquals(GameMode.CAMPAIGN, game.playMode);
        assertEquals(3, (int) app.call(() -> game.missionState.getPages().size()));
        assertEquals(UnitData.UnitType.TANK, app.call(() -> game.findUnitAt(TANK_START).unit.unitType));

        // the player reads the introduction and selects the tank, as the first objective asks
        Assault.waitForTheBoard(app, game);
        assertEquals(0, (int) app.call(() -> game.missionState.getVariable("TankSelectedStep")));
        BoardTap.tap(app, game, TANK_START);
        app.waitUntil(() -> game.missionState.getVariable("TankSelectedStep") == 1);

        // the step's trigger made the tank's target the only cell the player may use
        assertEquals(TANK_TARGET, app.call(() -> game.missionState.target));
        assertEquals(Objective.ObjectiveStatus.CURRENT, app.call(() -> game.missionState.getPages().get(0).getStatus()));
        assertEquals(UnitData.UnitType.TANK, app.call(() -> game.actionController.selectedUnit.unit.unitType));

        // the tank moves and hits the pinzer, as the next steps ask; then the player fights on
        Assault.tap(app, game, TANK_TARGET);
        Assault.tap(app, game, PINZER);
        Assault.untilTheEnd(app, game, 20);
        assertTrue(app.call(() -> game.missionState.victory));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof CampaignResultScene);
        CampaignResultScene result = (CampaignResultScene) app.activeScene();
        // nobody is logged in: the result first offers to log in for the mission's reward
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof CampaignClaimUnicoinsDialogScene);
        app.run(() -> SceneManager.getActiveScene().discard());
        app.waitUntil(() -> SceneManager.getActiveScene() == result);
        // the result's login button asks for a login over it, and its back button leads back to it
        app.tap(app.call(() -> Sprites.button(result, UiFactory.getInstance().getText(153))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectLoginMethodDialogScene);
        SelectLoginMethodDialogScene login = (SelectLoginMethodDialogScene) app.activeScene();
        app.tap(app.call(() -> Sprites.buttonWithIcon(login, UiFactory.getInstance().iconSheet.getFrame(44))));
        app.waitUntil(() -> SceneManager.getActiveScene() == result);

        app.tap(app.call(() -> Sprites.buttonWithIcon(result, UiFactory.getInstance().iconSheet.getFrame(56))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectMapOrMissionScene);
        assertEquals(1, (int) app.call(() -> UiFactory.getCanvas().settings.getProgress()));
        SelectMapOrMissionScene missions = (SelectMapOrMissionScene) app.activeScene();
        app.tap(app.call(() -> Sprites.buttonWithIcon(missions, UiFactory.getInstance().iconSheet.getFrame(28))));
        app.waitUntil(() -> SceneManager.findScene(InGameScene.class) != null
                && ((InGameScene) SceneManager.findScene(InGameScene.class)).getGame() != game);
        Game next = app.call(() -> ((InGameScene) SceneManager.findScene(InGameScene.class)).getGame());
        assertEquals(1, (int) app.call(() -> next.missionState.index));
    }

    @Test
    public void anUnderlingOnThePinzersCellDoesNotPointTheTankAtIt() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        app.run(() -> CampaignManager.startMission((CalneNixCanvas) AppContext.get().getCanvas(), 0, Mission.Difficulty.EASY));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof DialogScene);
        Game game = app.call(() -> ((InGameScene) SceneManager.findScene(InGameScene.class)).getGame());
        Assault.waitForTheBoard(app, game);
        // the pinzer is gone and an underling stands on its cell
        app.run(() -> {
            game.removeUnit(game.findUnitAt(PINZER));
            game.moveUnitTo(game.findUnitAt(BoardPosition.get(6, 6)), PINZER);
        });
        BoardTap.tap(app, game, TANK_START);
        app.waitUntil(() -> game.missionState.getVariable("TankSelectedStep") == 1);
        Assault.tap(app, game, TANK_TARGET);
        assertEquals(1, (int) app.call(() -> game.missionState.getVariable("TankMovedStep")));
        // the step that sends the tank at the pinzer asks for the pinzer, not any unit of its side
        assertEquals(TANK_TARGET, app.call(() -> game.missionState.target));
    }
}
