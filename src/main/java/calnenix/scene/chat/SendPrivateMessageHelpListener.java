package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.DialogScene;

/**
 * Shows a dialog with fixed title and message strings for the
 * {@link SendPrivateMessageDialogScene}.
 */
class SendPrivateMessageHelpListener implements InputHandler {

    final SendPrivateMessageDialogScene scene;

    SendPrivateMessageHelpListener(SendPrivateMessageDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        DialogScene.createDialogFromIds(340, 1135);
    }
}
