/*
 * Pause-menu handler that discards the menu and then asks the game to confirm skipping or kicking
 * a player.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class SkipOrKickPlayerAction implements InputHandler {

    final InGamePauseMenuScene scene;

    SkipOrKickPlayerAction(InGamePauseMenuScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        this.scene.discard();
        this.scene.game.confirmSkipOrKick();
    }

}
