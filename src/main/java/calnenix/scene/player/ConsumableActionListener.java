/*
 * Confirm-button handler for a friend request. It closes the optional earlier dialog and the
 * confirmation dialog, then builds a FriendRequest for the stored player and lets it show or send
 * itself.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import app.scene.Scene;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.net.request.FriendRequest;
import calnenix.game.session.Player;
import calnenix.scene.dialog.ConfirmationDialogScene;

/**
 * Confirmation dialog action listener.
 */
class ConsumableActionListener implements InputHandler {

  final PlayerInteractionDialogScene outer;
  final Scene previousDialog;
  final ConfirmationDialogScene dialog;
  final Player item;

  ConsumableActionListener(final PlayerInteractionDialogScene outerContext, final Scene previousDialog, final ConfirmationDialogScene dialog, final Player item) {
    this.outer = outerContext;
    this.previousDialog = previousDialog;
    this.dialog = dialog;
    this.item = item;
  }

  @Override
  public void onInput(PointerEvent e, Sprite2 owner) {
    // discard previous dialog
    if (previousDialog != null) {
      // previousDialog may be null when the confirmation was opened without an earlier dialog;
      // then only the confirmation is closed.
      previousDialog.discard();
    }

    // discard confirmation dialog
    dialog.discard();

    // create and send the request
    FriendRequest req = new FriendRequest(item);
    req.showOrSend();
  }
}
