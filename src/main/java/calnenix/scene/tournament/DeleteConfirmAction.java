/*
 * Confirm-button handler for tournament deletion. It sends a delete command as a chat message from
 * the logged-in player of the owner scene, then closes the confirmation dialog and the dialog held
 * by the delete action.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.net.chat.ChatSendRequest;
import calnenix.audio.Language;
import calnenix.scene.chat.ChatRoomMessage;
import calnenix.scene.chat.ChatRoom;
import calnenix.scene.dialog.ConfirmationDialogScene;

class DeleteConfirmAction implements InputHandler {
    /**
     * Supplies the owner scene, which gives the tournament number and player id, and the dialog to
     * close after sending.
     */
    final TournamentDeleteAction deleteAction;
    final ConfirmationDialogScene dialog;

    DeleteConfirmAction(TournamentDeleteAction deleteAction, ConfirmationDialogScene dialog) {
        this.deleteAction = deleteAction;
        this.dialog = dialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        ChatRoom room = new ChatRoom();
        // This is the same fixed room id and language code used by the announce and copy commands.
        room.setRoom(-145, Language.toChatCode((byte) 16));
        // The number in the command is the selectedIndex of deleteAction's owner. For 42 the text
        // is "#delete tournament 42".
        String message = "#delete tournament " + deleteAction.owner.selectedIndex;
        ChatRoomMessage chatMessage = new ChatRoomMessage(
                deleteAction.owner.canvas.loggedPlayer.id,
                message
        );
        ChatSendRequest sendRequest = new ChatSendRequest(room, chatMessage);
        sendRequest.execute();
        // The confirmation dialog is discarded before the delete action's dialog, mirroring the
        // order in AnnounceConfirmAction.
        dialog.discard();
        deleteAction.dialog.discard();
    }
}
