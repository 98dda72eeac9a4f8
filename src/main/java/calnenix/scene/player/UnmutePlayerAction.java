package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * The pointer handler calls setPlayerMuted(false) on the dialog without any confirmation.
 */
class UnmutePlayerAction
  implements InputHandler
{
  final PlayerInteractionDialogScene dialog;
  
  UnmutePlayerAction(PlayerInteractionDialogScene dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onInput(PointerEvent event, Sprite2 source)
  {
    dialog.setPlayerMuted(false);
  }
}
