/*
 * Sends the text from an input dialog to chat, unless the dialog was cancelled. It builds a room,
 * sanitizes the text with CharUtils, credits the message to the logged-in player of the owner's
 * canvas and executes the send request at once.
 */
package calnenix.maps.editor.sprite;

import app.platform.TextInputDialog;
import calnenix.audio.Language;
import calnenix.net.chat.ChatSendRequest;
import calnenix.scene.chat.ChatRoomMessage;
import calnenix.scene.chat.ChatRoom;
import app.anim.CharUtils;

/** Callback anchor for MapDetailsScene: ChatMessageCallback. */
class ChatMessageCallback implements TextInputDialog.DialogCallback {
   final MapDetailsScene owner;

   ChatMessageCallback(MapDetailsScene owner) {
      this.owner = owner;
   }

   @Override
   public void onResult(boolean cancelled, String message) {
      if (!cancelled) {
         ChatRoom room = new ChatRoom();
         // The room id -145 and the language code made from 16 are fixed, so every message from
         // this dialog goes to the same room.
         room.setRoom(-145, Language.toChatCode((byte) 16));
         String sanitized = CharUtils.sanitize(message);
         ChatRoomMessage chatMessage = new ChatRoomMessage(
               owner.uiContext.canvas.loggedPlayer.id,
               sanitized);
         ChatSendRequest sendCommand = new ChatSendRequest(room, chatMessage);
         sendCommand.execute();
      }
   }

}
