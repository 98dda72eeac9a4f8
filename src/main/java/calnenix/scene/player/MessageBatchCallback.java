/*
 * Completion listener for the chat room request started by SendMessagesClickListener. It sends
 * each of the chat entry's merged messages as its own ChatRoomRequest, then shows a success dialog
 * when the command succeeded.
 */
package calnenix.scene.player;

import calnenix.net.chat.ChatRoomRequest;
import calnenix.scene.chat.ChatRoomMessage;
import calnenix.scene.dialog.DialogScene;

/**
 * Callback of the chat room command.
 */
class MessageBatchCallback implements calnenix.command.CommandListener {

  final SendMessagesClickListener outer;

  MessageBatchCallback(final SendMessagesClickListener outerContext) {
    this.outer = outerContext;
  }

  @Override
  public void onComplete(boolean ok) {
    // send merged messages
    if (outer.outer.chatEntry.mergedMessages.size() > 0) {
      // The merged messages go out whether or not the command succeeded.
      for (ChatRoomMessage message : outer.outer.chatEntry.mergedMessages) {
        new ChatRoomRequest(message).execute();
      }
    }

    // show success dialog
    if (ok) {
      DialogScene.createDialogFromIds(340, 1123);
    }
  }
}
