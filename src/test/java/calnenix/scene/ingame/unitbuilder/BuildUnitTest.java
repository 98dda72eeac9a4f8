package calnenix.scene.ingame.unitbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import calnenix.HeadlessGame;
import calnenix.audio.UiFactory;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardTap;
import calnenix.game.session.Game;
import calnenix.game.session.Skirmish;
import calnenix.game.session.UnitData;
import calnenix.scene.Sprites;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.dialog.SelectLoginMethodDialogScene;

/**
 * Building a unit at a base in a game against the computer: a tap on the player's own empty base
 * opens the unit builder. A unit the player can't afford hides the confirm button and is refused,
 * a locked premium unit first asks the player to log in, and an affordable unit, confirmed with
 * the confirm button, stands on the base and costs its price.
 */
public class BuildUnitTest {

    private static final BoardPosition OWN_BASE = BoardPosition.get(1, 1);

    @Test
    public void anAffordableUnitIsBuiltOnTheBaseAndCostsItsPrice() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        Game game = Skirmish.start(app);
        app.run(() -> game.getPlayerAt(0).rank = 100);
        // the start unit, selected at the start of the turn, first walks off next to the base
        BoardTap.tap(app, game, BoardPosition.get(3, 2));
        app.waitUntil(() -> game.hasPendingActions() && !game.playback.isPlaying());

        BoardTap.tap(app, game, OWN_BASE);
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof InGameBuildUnitScene);
        InGameBuildUnitScene builder = (InGameBuildUnitScene) app.activeScene();
        LabeledButton confirm = app.call(() -> Sprites.buttonWithIcon(builder, UiFactory.getInstance().iconSheet.getFrame(28)));

        // 150 credits, more than the player has
        choose(app, builder, UnitData.UnitType.ENGINEER);
        assertFalse(app.call(() -> confirm.visible.get()));
        choose(app, builder, UnitData.UnitType.ENGINEER);
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof DialogScene);
        app.run(() -> SceneManager.getActiveScene().discard());

        choose(app, builder, UnitData.UnitType.BOPPER);
        app.waitUntil(() -> SceneManager.getActiveScene() instanceof SelectLoginMethodDialogScene);
        app.run(() -> SceneManager.getActiveScene().discard());
        app.waitUntil(() -> SceneManager.getActiveScene() == builder);
        assertFalse(app.call(() -> game.hasUnitAt(OWN_BASE)));

        choose(app, builder, UnitData.UnitType.MARINE);
        app.waitUntil(() -> confirm.visible.get());
        app.tap(confirm);
        app.waitUntil(() -> SceneManager.getActiveScene() == game.inGameScene && game.hasUnitAt(OWN_BASE)
                && !game.playback.isPlaying());
        assertEquals(UnitData.UnitType.MARINE, app.call(() -> game.findUnitAt(OWN_BASE).unit.unitType));
        assertEquals(0, (int) app.call(() -> (int) game.findUnitAt(OWN_BASE).owner));
        assertEquals(25, (int) app.call(() -> game.getPlayerAt(0).rank));
    }

    /** Taps the unit's button in the builder's strip. */
    private static void choose(HeadlessGame app, InGameBuildUnitScene builder, UnitData.UnitType type) throws Exception {
        app.waitUntil(() -> SceneManager.getActiveScene() == builder);
        app.tap(app.call(() -> (LabeledButton) Sprites.find(builder, s -> s instanceof LabeledButton
                && ((LabeledButton) s).getIcon() instanceof UnitIconSprite
                && ((UnitIconSprite) ((LabeledButton) s).getIcon()).unitData.unitType == type)));
    }
}
