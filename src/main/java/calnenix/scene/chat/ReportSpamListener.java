/*
 * Pointer handler that reports the held message as spam by passing the same event to the thread
 * scene's action handler for the SPAM state, then discards the dialog it was shown from.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.game.PairDialogScene;

class ReportSpamListener implements InputHandler {
    final PrivateMessageDetailsScene scene;
    final PrivateMessage m;
    final PairDialogScene dialog;

    ReportSpamListener(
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
        scene.threadScene.createActionHandler(m, PrivateMessage.State.SPAM)
                .onInput(event, s);
        dialog.discard();
    }
}
