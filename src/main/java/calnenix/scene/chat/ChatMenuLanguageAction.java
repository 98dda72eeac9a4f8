/*
 * Chat menu handler that closes the menu dialog and pushes a chat room language selection scene on
 * top.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ChatMenuLanguageAction implements InputHandler {
    final ChatMenuDialog dialog;
    final ChatScene scene;

    ChatMenuLanguageAction(ChatMenuDialog chatMenuDialog, ChatScene chatScene) {
        dialog = chatMenuDialog;
        scene = chatScene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        dialog.discard();
        // The new scene is given the chat scene itself, not the menu dialog, which has already
        // been discarded.
        SceneManager.pushScene(new SelectChatRoomLanguageDialogScene(scene));
    }
}
