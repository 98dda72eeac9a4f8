/*
 * Text input callback that, unless the dialog was cancelled, sanitizes the entered text and sends
 * it as a chat message from the logged-in player.
 */
package calnenix.scene.team;

import app.platform.TextInputDialog.DialogCallback;
import app.anim.CharUtils;
import calnenix.audio.Language;
import calnenix.net.chat.ChatSendRequest;
import calnenix.scene.chat.ChatRoomMessage;
import calnenix.scene.chat.ChatRoom;

class TeamChatCallback implements DialogCallback {

    final TeamInteractionDialogScene scene;

    TeamChatCallback(TeamInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onResult(boolean cancel, String text) {
        if (!cancel) {
            ChatRoom room = new ChatRoom();
            // The room id and language code are fixed here and do not depend on the scene's team.
            room.setRoom(-145, Language.toChatCode((byte) 16));
            // Sanitizing happens before the message is built, so only the cleaned text is sent.
            text = CharUtils.sanitize(text);
            ChatRoomMessage msg = new ChatRoomMessage(scene.canvas.loggedPlayer.id, text);
            new ChatSendRequest(room, msg).execute();
        }
    }

}
