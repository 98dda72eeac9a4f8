/*
 * Toggles spam status for the shown thread: in a spam-type view it marks the thread read, anywhere
 * else it marks it spam. Spam marking goes ahead only for a thread of exactly one message, and
 * longer threads get an error dialog instead. Marking as read always goes to the scene's action
 * handler, which receives the same event and source.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.chat.PrivateMessage.State;
import calnenix.scene.dialog.DialogScene;

class ReportSpamAction implements InputHandler {
    final PrivateMessageThreadScene scene;


    ReportSpamAction(PrivateMessageThreadScene threadScene) {
        scene = threadScene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        State state = scene.threadType.isSpam() ? State.READ : State.SPAM;
        if (scene.thread.getThreadSize() == 1 || state != State.SPAM) {
            PrivateMessageThreadScene threadScene = scene;
            InputHandler handler = threadScene.createActionHandler(scene.thread, state);
            handler.onInput(event, source);
            return;
        }
        DialogScene.createErrorDialogById(1138);
    }
}
