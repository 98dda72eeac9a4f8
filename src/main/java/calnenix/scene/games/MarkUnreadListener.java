/*
 * Pointer handler that sets the chat scene's message state to UNREAD; MarkReadListener is its
 * counterpart and sets READ instead.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.chat.PrivateMessage;

class MarkUnreadListener implements InputHandler {
    final GameChatScene scene;

    MarkUnreadListener(GameChatScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 sprite) {
        this.scene.setMessageState(PrivateMessage.State.UNREAD);
    }
}
