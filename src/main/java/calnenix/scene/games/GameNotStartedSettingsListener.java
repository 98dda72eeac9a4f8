package calnenix.scene.games;

import calnenix.command.CommandListener;

class GameNotStartedSettingsListener implements CommandListener {

   final GameNotStartedScene outer;

   GameNotStartedSettingsListener(GameNotStartedScene outer) {
      this.outer = outer;
   }

   @Override
   public void onComplete(boolean success) {
      // Once the game settings are confirmed, a team is started or joined through the outer
      // scene.
      if (success) {
         outer.startOrJoinTeam();
      }
   }
}
