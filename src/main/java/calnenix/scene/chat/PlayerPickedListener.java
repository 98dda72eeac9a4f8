/*
 * Watches the player picker opened from the chat menu; when a player is chosen it closes the
 * picker, filters the chat scene's message list to that player, resets the filter flag and
 * refreshes the view.
 */
package calnenix.scene.chat;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Player;
import calnenix.scene.player.SelectPlayerDialogScene;

class PlayerPickedListener implements ValueObserver<Player> {
    final ChatMenuPlayerAction parentAction;
    final SelectPlayerDialogScene dialog;

    PlayerPickedListener(ChatMenuPlayerAction action, SelectPlayerDialogScene playerDialogScene) {
        parentAction = action;
        dialog = playerDialogScene;
    }

    @Override
    public void onValueChanged(Player player) {
        // A null value, such as a cleared selection, is ignored and leaves the picker open.
        if (player != null) {
            dialog.discard();
            parentAction.scene.messageList.setFilterPlayer(player);
            parentAction.scene.messageList.clearFilterFlag();
            parentAction.scene.refreshView();
        }
    }
}
