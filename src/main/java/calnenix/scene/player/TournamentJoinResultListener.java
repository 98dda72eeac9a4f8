/*
 * Completion callback for RequestStatsAction's command. It always closes the interaction dialog.
 * On success, if a registrants scene is open, it discards that scene and runs a fresh participants
 * command for the same tournament.
 */
package calnenix.scene.player;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.tournament.request.ParticipantsCommand;
import calnenix.scene.tournament.TournamentRegistrantsScene;

class TournamentJoinResultListener
  implements CommandListener
{
  final RequestStatsAction action;
  
  TournamentJoinResultListener(RequestStatsAction action)
  {
    this.action = action;
  }
  
  @Override
  public void onComplete(boolean success)
  {
    action.dialog.discard();
    if (success)
    {
      TournamentRegistrantsScene trs = (TournamentRegistrantsScene)SceneManager.findScene(TournamentRegistrantsScene.class);
      if (trs != null)
      {
        trs.discard();
        TournamentRegistrantsScene.runRegistrantAction(action.dialog.tournament, new ParticipantsCommand(action.dialog.tournament));
      }
    }
  }
}
