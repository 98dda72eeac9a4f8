/*
 * Closes the player dialog and pushes a private message dialog addressed to the dialog's player,
 * so the new scene replaces the interaction dialog.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.chat.SendPrivateMessageDialogScene;

class SendPrivateMessageAction
  implements InputHandler
{
  final PlayerInteractionDialogScene dialog;
  
  SendPrivateMessageAction(PlayerInteractionDialogScene dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onInput(PointerEvent event, Sprite2 source)
  {
    dialog.discard();
    
    SceneManager.pushScene(new SendPrivateMessageDialogScene(dialog.player));
  }
}
