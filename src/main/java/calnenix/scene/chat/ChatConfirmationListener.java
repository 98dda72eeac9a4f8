/*
 * Pointer handler that, on any input, discards the confirmation dialog and then the chat scene it
 * holds; the event and source sprite are ignored.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ChatConfirmationListener implements InputHandler {

    final ChatScene scene;
    final ConfirmationDialogScene dialog;

    ChatConfirmationListener(ChatScene scene, ConfirmationDialogScene dialog) {
        this.scene = scene;
        this.dialog = dialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        dialog.discard();
        scene.discard();
    }
}
