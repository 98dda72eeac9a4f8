package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * The pointer handler calls setFavorite(false) on the dialog without any confirmation.
 */
class HideDialogAction
  implements InputHandler
{
  final PlayerInteractionDialogScene dialog;
  
  HideDialogAction(PlayerInteractionDialogScene dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onInput(PointerEvent event, Sprite2 source)
  {
    dialog.setFavorite(false);
  }
}
