/*
 * Confirm-button handler for the announce dialog. It posts an announce command as a chat message
 * from the logged-in player, then closes both the confirmation dialog and the interaction dialog
 * that opened it.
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

class AnnounceConfirmAction implements InputHandler {
    final AnnounceTournamentAction announceAction;
    final ConfirmationDialogScene dialog;

    AnnounceConfirmAction(AnnounceTournamentAction announceAction, ConfirmationDialogScene dialog) {
        this.announceAction = announceAction;
        this.dialog = dialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        ChatRoom room = new ChatRoom();
        // Room id and language code are fixed values, so every announce command goes to the same
        // room.
        room.setRoom(-145, Language.toChatCode((byte) 16));
        // selectedIndex was set to the tournament id by AnnounceTournamentAction before this
        // dialog opened; for id 42 the text is #announce tournament 42.
        String message = "#announce tournament " + announceAction.scene.selectedIndex;
        ChatRoomMessage chatMessage = new ChatRoomMessage(
                announceAction.scene.canvas.loggedPlayer.id,
                message
        );
        ChatSendRequest sendRequest = new ChatSendRequest(room, chatMessage);
        sendRequest.execute();
        // The confirmation dialog is closed first, then the interaction dialog held as
        // parentDialog.
        dialog.discard();
        announceAction.parentDialog.discard();
    }
}
