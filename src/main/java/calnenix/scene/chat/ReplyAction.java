/*
 * Reply button handler that opens the send dialog as a reply to the message that
 * findFirstReplyFromOther picks for the shown thread, passing the thread scene's callback.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ReplyAction implements InputHandler {
    final PrivateMessageThreadScene scene;


    ReplyAction(PrivateMessageThreadScene threadScene) {
        scene = threadScene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        SendPrivateMessageDialogScene.openReply(scene.thread.findFirstReplyFromOther(scene.thread), scene.createCallback());
    }
}
