/*
 * Result callback of the text input dialog that turns the entered name into a chat command copying
 * the tournament held in the scene's selectedIndex, sent as the logged-in player to a fixed room.
 */
package calnenix.scene.tournament;

import app.anim.CharUtils;
import app.platform.TextInputDialog.DialogCallback;
import calnenix.net.chat.ChatSendRequest;
import calnenix.audio.Language;
import calnenix.scene.chat.ChatRoomMessage;
import calnenix.scene.chat.ChatRoom;

class CopyTournamentNameCallback implements DialogCallback {
    final TournamentInteractionDialogScene scene;

    CopyTournamentNameCallback(TournamentInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onResult(boolean pressedOk, String newName) {
        if (!pressedOk) {
            ChatRoom room = new ChatRoom();
            room.setRoom(-145, Language.toChatCode((byte) 16));
            // The input goes through CharUtils.sanitize before it is placed between quotes in the
            // command.
            newName = CharUtils.sanitize(newName);
            // With selectedIndex 42 and the name Cup, the text is #copy tournament 42 with new
            // name "Cup".
            String message = "#copy tournament " + scene.selectedIndex + " with new name \"" + newName + "\"";
            ChatRoomMessage chatMessage = new ChatRoomMessage(
                    scene.canvas.loggedPlayer.id,
                    message
            );
            ChatSendRequest sendRequest = new ChatSendRequest(room, chatMessage);
            sendRequest.execute();
        }
    }
}
