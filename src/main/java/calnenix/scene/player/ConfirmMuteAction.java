package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

/**
 * Confirm button of a confirmation: the confirmation is discarded before setPlayerMuted(true) is
 * applied to the dialog.
 */
class ConfirmMuteAction
  implements InputHandler
{
  final PlayerInteractionDialogScene dialog;
  final ConfirmationDialogScene confirmation;
  
  ConfirmMuteAction(PlayerInteractionDialogScene dialog, ConfirmationDialogScene confirmation)
  {
    this.dialog = dialog;
    this.confirmation = confirmation;
  }
  
  @Override
  public void onInput(PointerEvent event, Sprite2 source)
  {
    confirmation.discard();
    dialog.setPlayerMuted(true);
  }
}
