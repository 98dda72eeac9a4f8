/*
 * Turns text from a platform text input dialog into a chat message. The text is normalized, tagged
 * with the logged-in player's id, placed in a newly built chat room and sent with a chat send
 * request.
 */
package calnenix.scene.player;

import app.anim.CharUtils;
import app.platform.TextInputDialog.DialogCallback;
import calnenix.net.chat.ChatSendRequest;
import calnenix.audio.Language;
import calnenix.scene.chat.ChatRoomMessage;
import calnenix.scene.chat.ChatRoom;

class ChatSendCallback implements DialogCallback {
  final PlayerInteractionDialogScene outer;

  ChatSendCallback(final PlayerInteractionDialogScene outerContext) {
    this.outer = outerContext;
  }

  @Override
  public void onResult(boolean ok, String result) {
    if (!ok) {
      // create chat room
      ChatRoom chatRoom = new ChatRoom();
      chatRoom.setRoom(-145, Language.toChatCode((byte) 16));

      // create message
      String message = CharUtils.normalize(result);
      // The sender id is the logged player's, read from the outer scene's canvas when the result
      // arrives.
      ChatRoomMessage chatMessage = new ChatRoomMessage(outer.canvas.loggedPlayer.id, message);

      // send message
      ChatSendRequest req = new ChatSendRequest(chatRoom, chatMessage);
      req.execute();
    }
  }
}
