package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * The pointer handler asks the player dialog to show its mute confirmation.
 */
class MutePlayerAction
  implements InputHandler
{
  final PlayerInteractionDialogScene dialog;
  
  MutePlayerAction(PlayerInteractionDialogScene dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onInput(PointerEvent event, Sprite2 source)
  {
    dialog.showMuteConfirmation();
  }
}
