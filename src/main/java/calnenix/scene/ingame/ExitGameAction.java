/*
 * Pause-menu handler that discards the menu and then hands the scene's game to
 * GameLauncher.buildLoadRequest.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

import calnenix.game.session.GameLauncher;

class ExitGameAction implements InputHandler {

    final InGamePauseMenuScene scene;

    ExitGameAction(InGamePauseMenuScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        this.scene.discard();
        GameLauncher.buildLoadRequest(this.scene.game);
    }

}
