/*
 * Pointer handler that records acceptance of the chat terms through the static markTosAccepted()
 * and then discards the confirmation dialog scene.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ChatTosAcceptListener implements InputHandler {

    final ChatTOSConfirmationDialogScene scene;

    ChatTosAcceptListener(ChatTOSConfirmationDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        ChatTOSConfirmationDialogScene.markTosAccepted();
        scene.discard();
    }
}
