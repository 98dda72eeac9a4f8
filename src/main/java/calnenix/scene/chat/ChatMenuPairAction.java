/*
 * Chat menu handler that closes the menu dialog and pushes a pair dialog scene whose entries are
 * the shared emoticon table.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.scene.game.PairDialogScene;

class ChatMenuPairAction implements InputHandler {
    final ChatMenuDialog dialog;

    ChatMenuPairAction(ChatMenuDialog chatMenuDialog) {
        dialog = chatMenuDialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        dialog.discard();
        // This local shadows the dialog field, so from here on "dialog" is the new scene; the menu
        // must be discarded before this line.
        PairDialogScene dialog = new PairDialogScene();
        dialog.entries = EmoticonTable.entries;
        SceneManager.pushScene(dialog);
    }
}
