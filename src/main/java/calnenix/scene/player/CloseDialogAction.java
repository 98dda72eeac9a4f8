package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * The pointer handler asks the player dialog to show its remove confirmation.
 */
class CloseDialogAction
  implements InputHandler
{
  final PlayerInteractionDialogScene dialog;
  
  CloseDialogAction(PlayerInteractionDialogScene dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onInput(PointerEvent event, Sprite2 source)
  {
    dialog.showRemoveConfirmation();
  }
}
