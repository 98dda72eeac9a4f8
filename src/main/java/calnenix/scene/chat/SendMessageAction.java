/*
 * Forward button handler: a thread of exactly one message opens in the send dialog as a forward
 * with the thread scene's callback, and any larger thread shows an error dialog instead.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.DialogScene;

class SendMessageAction implements InputHandler {
    final PrivateMessageThreadScene scene;

    SendMessageAction(PrivateMessageThreadScene threadScene) {
        scene = threadScene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        if (scene.thread.getThreadSize() == 1) {
            SendPrivateMessageDialogScene.openForward(scene.thread, scene.createCallback());
        } else {
            DialogScene.createErrorDialogById(1138);
        }
    }
}
