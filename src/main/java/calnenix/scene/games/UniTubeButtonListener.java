/*
 * On press, logs the event and pushes a dialog whose extra content is an empty column using the
 * factory's spacing. It then requests an interstitial ad for a new Game built with 0 and online
 * mode.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.ColumnLayout;
import calnenix.AdManager;
import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.scene.dialog.DialogScene;

class UniTubeButtonListener implements InputHandler {
    final GamesMenuScene menu;

    UniTubeButtonListener(final GamesMenuScene scene) {
        this.menu = scene;
    }

    @Override
    public void onInput(final PointerEvent event, final Sprite2 target) {
        this.menu.log("UNITUBE");
        final DialogScene dialog = new CalnenixTubeInteractionDialogScene();
        final Sprite2 extra = new Sprite2(new ColumnLayout(this.menu.resources.baseSpacing));
        extra.setSpacing(this.menu.resources.closeOffset);
        // Laid out before being handed to the dialog.
        extra.validateLayout();
        dialog.setExtraContent(extra);
        SceneManager.pushScene(dialog);
        // Requested after the push, so the dialog is already on the scene stack.
        this.menu.canvas.adManager.requestAd(new Game(0, GameMode.ONLINE), AdManager.AdPlacement.INTERSTITIAL_UNITUBE);
    }
}
