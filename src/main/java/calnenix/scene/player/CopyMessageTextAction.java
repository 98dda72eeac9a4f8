/*
 * Handles the player dialog's copy button: it closes the dialog, puts the text of the chat entry
 * the dialog was opened for on the platform clipboard, then queues a message on the default
 * overlay.
 */
package calnenix.scene.player;

import app.AppContext;
import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.MessageOverlay;

class CopyMessageTextAction
  implements InputHandler
{
  final PlayerInteractionDialogScene dialog;
  
  CopyMessageTextAction(PlayerInteractionDialogScene dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onInput(PointerEvent event, Sprite2 source)
  {
    // Copies the chat entry's text and then shows the confirmation text 1122.
    dialog.discard();
    
    AppContext.get().getPlatformFacade().copyToClipboard(dialog.chatEntry.text);
    
    MessageOverlay.enqueueDefault(dialog.getText(1122));
  }
}
