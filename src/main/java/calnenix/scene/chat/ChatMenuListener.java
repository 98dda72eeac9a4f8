/*
 * Pointer handler that pushes a new ChatMenuDialog built for its chat scene onto the scene stack
 * on every input.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ChatMenuListener implements InputHandler {

    final ChatScene scene;

    ChatMenuListener(ChatScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        SceneManager.pushScene(new ChatMenuDialog(scene));
    }
}
