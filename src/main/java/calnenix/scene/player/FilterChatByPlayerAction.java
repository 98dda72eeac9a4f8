/*
 * Closes the player dialog, limits the chat's message list to the dialog's player, then refreshes
 * the chat view so the filter shows at once.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.chat.ChatScene;

class FilterChatByPlayerAction
  implements InputHandler
{
  final PlayerInteractionDialogScene dialog;
  final ChatScene chat;
  
  FilterChatByPlayerAction(PlayerInteractionDialogScene dialog, ChatScene chat)
  {
    this.dialog = dialog;
    this.chat = chat;
  }
  
  @Override
  public void onInput(PointerEvent event, Sprite2 source)
  {
    dialog.discard();
    
    chat.getMessageList().setFilterPlayer(dialog.player);
    chat.refreshView();
  }
}
