/*
 * Click handler that closes a finished-game dialog and opens the platform text editor prefilled
 * with a feature command. For game id 42 the text is "/feature replay 42", with a limit of 1000,
 * and the scene's shared listener receives the result.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import app.platform.TextInputDialog;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class FeatureReplayListener implements InputHandler {

    final FinishedGameInteractionDialogScene scene;

    FeatureReplayListener(FinishedGameInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 eventSrc) {
        scene.discard();
        final TextInputDialog textEditor = scene.canvas.getTextEditor();
        // dialogReady is set false here, while RenameGameListener sets it true before opening the
        // same editor with the same listener.
        scene.dialogReady = false;
        final StringBuilder msg = new StringBuilder();
        msg.append("/feature replay ");
        msg.append(scene.game.id);

        textEditor.showDialog("Feature replay on CalnenixTV", msg.toString(), 1000, 0, scene.listener);
    }
}
