/*
 * Pointer handler for the message details dialog: it opens the send dialog's forward flow for the
 * held message, passing a callback from the details scene's thread scene, and then discards the
 * dialog.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.game.PairDialogScene;

class ReplyClickListener implements InputHandler {
    final PrivateMessage m;
    final PrivateMessageDetailsScene scene;
    final PairDialogScene dialog;

    ReplyClickListener(
            final PrivateMessageDetailsScene scene,
            final PrivateMessage m,
            final PairDialogScene dialog) {
        this.scene = scene;
        this.m = m;
        this.dialog = dialog;
    }

    @Override
    public void onInput(
            PointerEvent event,
            Sprite2 s) {
        SendPrivateMessageDialogScene.openForward(
                m,
                scene.threadScene.createCallback());
        dialog.discard();
    }
}
