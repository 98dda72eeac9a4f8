package calnenix.scene.games;

import calnenix.command.CommandListener;

class GameNotStartedStartListener implements CommandListener {

   final GameNotStartedScene outer;

   GameNotStartedStartListener(GameNotStartedScene outer) {
      this.outer = outer;
   }

   @Override
   public void onComplete(boolean success) {
      if (success) {
         // A team is assigned only if the game has its teams (Game.teams is empty otherwise), slot 1
         // is still empty and a team was chosen.
         if (outer.game.teams.length > 1 && outer.game.teams[1] == null && outer.selectedTeam != null) {
            outer.assignTeam(outer.selectedTeam);
         }
         outer.tryAutoJoin();
         outer.refreshTeams();
         outer.updateButtons();
      }
   }
}
