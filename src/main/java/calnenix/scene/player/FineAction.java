/*
 * Closes the dialog and opens the canvas text editor prefilled with a fine command that quotes the
 * player's name, so the command can be edited before it is submitted.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class FineAction
  implements InputHandler
{
  final PlayerInteractionDialogScene dialog;
  
  FineAction(PlayerInteractionDialogScene dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onInput(PointerEvent event, Sprite2 source)
  {
    dialog.discard();
    // The result goes to the dialog's contact when one is set, otherwise to its cancelListener.
    dialog.canvas.getTextEditor().showDialog("Fine ...", "/fine player \"" + dialog.player.name + "\" for 50 uc with reason \"Tournament rules violation\"", 1000, 0, dialog.contact != null ? dialog.contact : dialog.cancelListener);
  }
}
