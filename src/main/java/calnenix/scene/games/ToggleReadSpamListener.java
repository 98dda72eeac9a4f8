/*
 * Marks the selected messages read when the chat is showing the spam folder, and marks them as
 * spam in any other folder, so the same button toggles messages into and out of spam.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.chat.PrivateMessage;

class ToggleReadSpamListener implements InputHandler {
    final GameChatScene scene;

    ToggleReadSpamListener(GameChatScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        GameChatScene.addListenerFrom(this.scene, this.scene.chat.folder.isSpam() ? PrivateMessage.State.READ : PrivateMessage.State.SPAM);
    }
}
