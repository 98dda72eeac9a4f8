/*
 * Confirm-button handler that closes the optional earlier dialog and the confirmation dialog, then
 * sends the outer scene's chat entry as a ChatRoomRequest. MessageBatchCallback receives its
 * completion and sends the merged messages afterwards.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import app.scene.Scene;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.command.ServerCommand;
import calnenix.net.chat.ChatRoomRequest;
import calnenix.scene.dialog.ConfirmationDialogScene;

class SendMessagesClickListener implements InputHandler {
  final PlayerInteractionDialogScene outer;
  final Scene previousDialog;
  final ConfirmationDialogScene dialog;

  SendMessagesClickListener(final PlayerInteractionDialogScene outerContext, final Scene previousDialog, final ConfirmationDialogScene dialog) {
    this.outer = outerContext;
    this.previousDialog = previousDialog;
    this.dialog = dialog;
  }

  @Override
  public void onInput(PointerEvent e, Sprite2 owner) {
    // discard previous dialog
    if (previousDialog != null) {
      // Null when no earlier dialog was open; then only the confirmation is closed.
      previousDialog.discard();
    }

    // discard self
    dialog.discard();

    // send merged messages if they exist
    ServerCommand req = new ChatRoomRequest(outer.chatEntry);
    req.addListener(new MessageBatchCallback(this));
    req.showOrSend();
  }
}
