/*
 * When tapped, opens the new private message dialog with a PrivateMessageCallback, so the owning
 * chat scene's chat refreshes after a successful send.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.chat.SendPrivateMessageDialogScene;

class SendMessageClickListener implements InputHandler {
    final GameChatScene chatScene;

    SendMessageClickListener(GameChatScene gameChatScene) {
        this.chatScene = gameChatScene;
    }

    @Override
    public void onInput(PointerEvent aEvent, Sprite2 sprite) {
        SendPrivateMessageDialogScene.openNewMessage(new PrivateMessageCallback(this));
    }
}
