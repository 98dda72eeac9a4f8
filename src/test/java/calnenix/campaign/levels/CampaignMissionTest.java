package calnenix.campaign.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import app.AppContext;
import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.HeadlessGame;
import calnenix.ai.bot.Mission;
import calnenix.audio.UiFactory;
import calnenix.game.session.Assault;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.game.session.UnitData;
import calnenix.scene.Sprites;
import calnenix.scene.ingame.CampaignClaimUnicoinsDialogScene;
import calnenix.scene.ingame.CampaignResultScene;
import calnenix.scene.ingame.InGameScene;
import calnenix.scene.menu.offline.SelectMapOrMissionScene;

/**
 * The second campaign mission, Boot Camp, started as the mission selection starts it: the computer
 * plays its turns with nothing to build from, so once the marines have beaten the underlings it was
 * given, the player's next action wins the mission, the campaign's result screen shows the victory,
 * and its continue button brings the mission selection on the next mission, which its start button
 * starts. The Green Valley mission gives the computer four units to build from, the hard level
 * all four. The Ghidighici mission's hard level starts the Khraleans with all six of their units.
 */
public class CampaignMissionTest {

    @Test
    public void winningTheMissionContinuesWithTheNextOne() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        app.run(() -> CampaignManager.startMission((CalneNixCanvas) AppContext.get().getCanvas(), 1, Mission.Difficulty.EASY));
        app.waitUntil(() -> SceneManager.findScene(InGameScene.class) != null);
        Game game = app.call(() -> ((InGameScene) SceneManager.findScene(InGameScene.class)).getGame());
        assertEquals(GameMode.CAMPAIGN, game.playMode);
        assertEquals(1, (int) app.call(() -> game.missionState.index));
        Assault.waitForTheBoard(app, game);
        Assault.fixTheDraws(app, game);

        // the computer plays three turns: the mission gives it nothing to build from
        for (int turn = 0; turn < 3; turn++) {
            Assault.endTurn(app, game);
        }
        // the marines have beaten the underlings the mission gives the enemy: they leave the board
        app.run(() -> {
            for (BoardUnit unit : game.getUnits().getValues()) {
                if (unit.owner == 1 && unit.unit.unitType == UnitData.UnitType.UNDERLING) {
                    game.removeUnit(unit);
                }
            }
        });
        // a marine's move is the player's next action: the script then finds the enemy beaten
        Assault.tap(app, game, BoardPosition.get(5, 3));
        Assault.tap(app, game, BoardPosition.get(5, 4));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof CampaignResultScene);
        CampaignResultScene result = (CampaignResultScene) app.activeScene();
        assertTrue(app.call(() -> game.missionState.victory));
        // nobody is logged in: the result first offers to log in for the mission's reward
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof CampaignClaimUnicoinsDialogScene);
        app.run(() -> SceneManager.getActiveScene().discard());
        app.waitUntil(() -> SceneManager.getActiveScene() == result);

        // the highlighted continue button
        app.tap(app.call(() -> Sprites.buttonWithIcon(result, UiFactory.getInstance().iconSheet.getFrame(56))));
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectMapOrMissionScene);
        SelectMapOrMissionScene missions = (SelectMapOrMissionScene) app.activeScene();
        app.tap(app.call(() -> Sprites.buttonWithIcon(missions, UiFactory.getInstance().iconSheet.getFrame(28))));
        app.waitUntil(() -> SceneManager.findScene(InGameScene.class) != null
                && ((InGameScene) SceneManager.findScene(InGameScene.class)).getGame() != game);
        Game next = app.call(() -> ((InGameScene) SceneManager.findScene(InGameScene.class)).getGame());
        assertEquals(2, (int) app.call(() -> next.missionState.index));
    }

    @Test
    public void theGreenValleyComputerBuildsOnlyItsFourUnits() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        app.run(() -> CampaignManager.startMission((CalneNixCanvas) AppContext.get().getCanvas(), 14, Mission.Difficulty.HARD));
        app.waitUntil(() -> SceneManager.findScene(InGameScene.class) != null
                && ((InGameScene) SceneManager.findScene(InGameScene.class)).getGame().missionState.index == 14);
        Game game = app.call(() -> ((InGameScene) SceneManager.findScene(InGameScene.class)).getGame());
        // the list the computer's turn builds from
        assertEquals(Arrays.asList(UnitData.UnitType.MARINE, UnitData.UnitType.ENGINEER, UnitData.UnitType.BATTERY, UnitData.UnitType.HELICOPTER),
                app.call(() -> game.missionState.getUnitsFor(1)));
    }

    @Test
    public void theGhidighiciKhraleansStartWithTheirSixUnits() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        app.run(() -> CampaignManager.startMission((CalneNixCanvas) AppContext.get().getCanvas(), 27, Mission.Difficulty.HARD));
        app.waitUntil(() -> SceneManager.findScene(InGameScene.class) != null
                && ((InGameScene) SceneManager.findScene(InGameScene.class)).getGame().missionState.index == 27);
        Game game = app.call(() -> ((InGameScene) SceneManager.findScene(InGameScene.class)).getGame());
        Assault.waitForTheBoard(app, game);
        // four salamanders and two krakens, each on a cell of its own
        assertEquals(6, (int) app.call(() -> {
            int count = 0;
            for (BoardUnit unit : game.getUnits().getValues()) {
                count += unit.owner == 1 ? 1 : 0;
            }
            return count;
        }));
    }
}
