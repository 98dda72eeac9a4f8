/*
 * Click handler on the games menu. It records a "CHAT" event through the menu scene, then pushes a
 * new chat scene onto the scene stack.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.chat.ChatScene;

class OpenChatListener implements InputHandler {
    final GamesMenuScene scene;

    OpenChatListener(GamesMenuScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 eventSrc) {
        scene.logEvent("CHAT");
        SceneManager.pushScene(new ChatScene());
    }
}
