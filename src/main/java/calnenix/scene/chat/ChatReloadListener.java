/*
 * Pointer handler that asks its chat scene to request the chat again through requestChat() on
 * every input.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ChatReloadListener implements InputHandler {

    final ChatScene scene;

    ChatReloadListener(ChatScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.requestChat();
    }
}
