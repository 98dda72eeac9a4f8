/*
 * Input handler that closes the finished-game dialog and opens the canvas text editor. The editor
 * is prefilled with a command naming this game's id, and its result goes to the scene's listener.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import app.platform.TextInputDialog;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class RemoveFeaturedReplayAction implements InputHandler {
    final FinishedGameInteractionDialogScene scene;

    RemoveFeaturedReplayAction( FinishedGameInteractionDialogScene scene ) {
        this.scene = scene;
    }

    @Override
    public void onInput( PointerEvent e, Sprite2 owner ) {
        scene.discard();
        final TextInputDialog dialog = scene.canvas.getTextEditor();
        // dialogReady is set false before showDialog is called.
        scene.dialogReady = false;
        dialog.showDialog( "Remove featured replay", "/remove replay " + scene.game.id + " from featured", 1000, 0, scene.listener );
    }
}
