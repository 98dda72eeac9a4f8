package calnenix.scene.ingame;

import app.input.PointerEvent;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class PauseEndTurnAction implements InputHandler {

    final InGamePauseMenuScene scene;

    PauseEndTurnAction(InGamePauseMenuScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // Same as PauseEndTurnThenNextGameAction, except nextPlayableGameRequested is set to false before
        // ending the turn.
        this.scene.discard();
        this.scene.game.nextPlayableGameRequested = false;
        this.scene.game.confirmEndTurn();
    }

}
