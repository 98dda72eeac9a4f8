/*
 * Receives the result of a text input dialog and, when the flag is false, posts the entered text
 * as a chat message from the logged-in player to a fixed chat room.
 */
package calnenix.scene.game;

import app.platform.TextInputDialog;
import app.anim.CharUtils;
import calnenix.audio.Language;
import calnenix.net.chat.ChatSendRequest;
import calnenix.scene.chat.ChatRoomMessage;
import calnenix.scene.chat.ChatRoom;

class ChatSendCallback implements TextInputDialog.DialogCallback {
    final MapInteractionDialogScene outer;

    ChatSendCallback(MapInteractionDialogScene scene) {
        outer = scene;
    }

    @Override
    public void onResult(boolean success, String text) {
        if (!success) {
            ChatRoom room = new ChatRoom();
            // The room id and the language byte are fixed values passed through as they stand.
            room.setRoom(-145, Language.toChatCode((byte) 16));
            // The text is sanitized before it goes into the message, so the request carries the
            // sanitized form.
            text = CharUtils.sanitize(text);
            ChatRoomMessage msg = new ChatRoomMessage(outer.canvas.loggedPlayer.id, text);
            new ChatSendRequest(room, msg).execute();
        }
    }
}
