/*
 * Closes the dialog. If the dialog's hex code maps to a valid position on the current game
 * screen's board, it clears pending actions and shows the chat entry, prefixed with the sender's
 * name, as an overlay message anchored at that position.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.BoardPosition;
import calnenix.game.ui.MessageOverlay;
import calnenix.scene.ScreenProvider;

class ReportMessageAction
  implements InputHandler
{
  final PlayerInteractionDialogScene dialog;
  
  ReportMessageAction(PlayerInteractionDialogScene dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onInput(PointerEvent event, Sprite2 source)
  {
    dialog.discard();
    
    ScreenProvider gameScene = PlayerInteractionDialogScene.findGameScene();
    BoardPosition boardPosition = BoardPosition.get(dialog.hexCode);
    // The order matters: the null checks guard the getScreen() calls, and INVALID is rejected
    // before isOnBoard is asked about the position.
    if ((gameScene != null) && (gameScene.getScreen() != null) && (!boardPosition.equals(BoardPosition.INVALID)) && (gameScene.getScreen().isOnBoard(boardPosition)))
    {
      gameScene.getScreen().actionController.clear();
      // The display duration is estimated from the message text alone, not counting the sender
      // prefix.
      MessageOverlay.enqueueMessage(dialog.chatEntry.sender.name + ": " + dialog.chatEntry.text, MessageOverlay.estimateDuration(dialog.chatEntry.text), boardPosition);
    }
  }
}
