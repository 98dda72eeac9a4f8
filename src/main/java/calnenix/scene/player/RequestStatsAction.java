/*
 * Sends a tournament player command built from the dialog's tournament and player id. Unlike the
 * other actions, this one does not discard the dialog; TournamentJoinResultListener does that when
 * the command completes.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.command.ServerCommand;
import calnenix.tournament.request.TournamentPlayerCommand;

class RequestStatsAction
  implements InputHandler
{
  final PlayerInteractionDialogScene dialog;
  
  RequestStatsAction(PlayerInteractionDialogScene dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onInput(PointerEvent event, Sprite2 source)
  {
    ServerCommand command = new TournamentPlayerCommand(dialog.tournament, dialog.player.getId().intValue(), false);
    command.addListener(new TournamentJoinResultListener(this));
    command.showOrSend();
  }
}
