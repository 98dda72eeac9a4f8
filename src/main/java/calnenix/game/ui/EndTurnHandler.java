package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Confirms the end of the turn without requesting the next playable game.
 */
class EndTurnHandler implements InputHandler {

    final GameButtons buttons;

    EndTurnHandler(GameButtons buttons) {
        this.buttons = buttons;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // Cleared before confirming, so ending the turn from this button does not request the next
        // playable game.
        this.buttons.game.nextPlayableGameRequested = false;
        this.buttons.game.confirmEndTurn();
    }
}
