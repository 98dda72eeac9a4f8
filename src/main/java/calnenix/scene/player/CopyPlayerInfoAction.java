/*
 * Closes the player dialog, copies a serialized profile deep link for the dialog's player to the
 * clipboard through the platform facade, then queues a default overlay message whose text comes
 * from the dialog's text table.
 */
package calnenix.scene.player;

import app.AppContext;
import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.DeepLink;
import calnenix.game.ui.MessageOverlay;

class CopyPlayerInfoAction
  implements InputHandler
{
  final PlayerInteractionDialogScene dialog;
  
  CopyPlayerInfoAction(PlayerInteractionDialogScene dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onInput(PointerEvent event, Sprite2 source)
  {
    dialog.discard();
    AppContext.get().getPlatformFacade().copyToClipboard(DeepLink.ofPlayerProfile(dialog.player).serialize());
    MessageOverlay.enqueueDefault(dialog.getText(1122));
  }
}
