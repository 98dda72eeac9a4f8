/*
 * Pause-menu handler that discards the menu and ends the turn, asking to move on to the next
 * playable game.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class PauseEndTurnThenNextGameAction implements InputHandler {

    final InGamePauseMenuScene scene;

    PauseEndTurnThenNextGameAction(InGamePauseMenuScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        this.scene.discard();
        // The flag is set before confirmEndTurn runs so it is already in place when the turn ends.
        this.scene.game.nextPlayableGameRequested = true;
        this.scene.game.confirmEndTurn();
    }

}
