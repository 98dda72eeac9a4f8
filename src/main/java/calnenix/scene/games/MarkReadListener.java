/*
 * Pointer handler that sets the chat scene's message state to READ; MarkUnreadListener is its
 * counterpart and sets UNREAD instead.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.chat.PrivateMessage;

class MarkReadListener implements InputHandler {
    final GameChatScene scene;

    MarkReadListener(GameChatScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 sprite) {
        this.scene.setMessageState(PrivateMessage.State.READ);
    }
}
