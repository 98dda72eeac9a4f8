/*
 * When pressed, applies the chat folder's delete state to every message selected in GameChatScene,
 * through that scene's setMessageState.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ForwardChatActionListener implements InputHandler {
    final GameChatScene scene;

    ForwardChatActionListener(GameChatScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        GameChatScene.addListenerFrom(this.scene, this.scene.chat.folder.getDeleteState());
    }
}
