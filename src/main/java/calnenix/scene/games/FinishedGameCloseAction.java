/*
 * Input handler that asks the finished-game dialog to show its delete-game prompt without
 * discarding the dialog first.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class FinishedGameCloseAction implements InputHandler {

    final FinishedGameInteractionDialogScene scene;

    FinishedGameCloseAction( FinishedGameInteractionDialogScene scene ) {
        this.scene = scene;
    }

    @Override
    public void onInput( PointerEvent e, Sprite2 owner ) {
        scene.showDeleteGame();
    }
}
