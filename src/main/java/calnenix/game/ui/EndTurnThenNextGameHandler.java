package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Listener called when the user presses on the "resume game" button.
 * When "nextPlayableGame" is available, the user is moved to that other game.
 */
class EndTurnThenNextGameHandler implements InputHandler {

    final GameButtons buttons;

    EndTurnThenNextGameHandler(GameButtons buttons) {
        this.buttons = buttons;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // Requests the next playable game only when one is available; otherwise the flag is
        // cleared before the end of turn is confirmed.
        this.buttons.game.nextPlayableGameRequested = this.buttons.game.nextPlayableGameAvailable;
        this.buttons.game.confirmEndTurn();
    }
}
