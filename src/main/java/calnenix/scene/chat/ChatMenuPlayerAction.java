/*
 * Chat menu handler that closes the menu and opens a player picker listing the players known to
 * the scene's message list.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.player.SelectPlayerDialogScene;

class ChatMenuPlayerAction implements InputHandler {
    final ChatMenuDialog dialog;
    final ChatScene scene;

    ChatMenuPlayerAction(ChatMenuDialog chatMenuDialog, ChatScene chatScene) {
        dialog = chatMenuDialog;
        scene = chatScene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        dialog.discard();
        // The local name shadows the menu dialog field, which is why the menu is discarded on the
        // line above.
        SelectPlayerDialogScene dialog = new SelectPlayerDialogScene(scene.messageList.getPlayerList(), null);
        // The observer is attached before the scene is pushed, so a pick made in the picker
        // reaches PlayerPickedListener, which applies the filter.
        dialog.playerList.getModel().addObserver(new PlayerPickedListener(this, dialog));
        SceneManager.pushScene(dialog);
    }
}
