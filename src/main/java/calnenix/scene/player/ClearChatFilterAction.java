/*
 * Handles the player dialog's button for clearing the chat filter: it closes the dialog, removes
 * the player filter from the chat's message list and redraws the chat.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.chat.ChatScene;

class ClearChatFilterAction
  implements InputHandler
{
  final PlayerInteractionDialogScene dialog;
  final ChatScene chat;
  
  ClearChatFilterAction(PlayerInteractionDialogScene dialog, ChatScene chat)
  {
    this.dialog = dialog;
    this.chat = chat;
  }
  
  @Override
  public void onInput(PointerEvent event, Sprite2 source)
  {
    dialog.discard();
    
    // A null filter player removes the filter so all messages show again.
    chat.getMessageList().setFilterPlayer(null);
    // The filter change only shows once the chat view is refreshed.
    chat.refreshView();
  }
}
