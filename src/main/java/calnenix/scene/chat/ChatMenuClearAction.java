/*
 * Chat menu handler that closes the menu dialog, removes the player filter from the scene's
 * message list and refreshes the view so the unfiltered list shows.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ChatMenuClearAction implements InputHandler {
    final ChatMenuDialog dialog;
    final ChatScene scene;

    ChatMenuClearAction(ChatMenuDialog chatMenuDialog, ChatScene chatScene) {
        dialog = chatMenuDialog;
        scene = chatScene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        dialog.discard();
        scene.messageList.setFilterPlayer(null);
        scene.messageList.clearFilterFlag();
        scene.refreshView();
    }
}
