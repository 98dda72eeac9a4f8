/*
 * Pointer handler that scrolls the chat message list to its last entry, passing true to
 * scrollToIndex, on every input.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ChatSelectLastListener implements InputHandler {

    final ChatScene scene;

    ChatSelectLastListener(ChatScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.messageList.scrollToIndex(scene.messageList.messageList.size() - 1, true);
    }
}
