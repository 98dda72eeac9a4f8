/*
 * Finishes a team fetch started by a team slot. On success it caches the logged player's teams on
 * the slot and opens the selection.
 */
package calnenix.scene.game.setup;

import calnenix.audio.UiFactory;
import calnenix.command.CommandListener;
import calnenix.game.session.Team;

class PlayerLoadCallback implements CommandListener {

   final TeamSlotScene teamSlot;
   final int teamSize;

   PlayerLoadCallback(TeamSlotScene teamSlotScene, int teamSize) {
      this.teamSlot = teamSlotScene;
      this.teamSize = teamSize;
   }

   @Override
   public void onComplete(boolean success) {
      if (success) {
         // remember the loaded teams and open the selection
         teamSlot.teamsLoaded = true;
         // Only teams fitting teamSize are kept; teamSize is half the map's player count.
         teamSlot.teams = Team.filterByTeamSize(UiFactory.getInstance().canvas.loggedPlayer.units, teamSize);
         teamSlot.openTeamSelection();
      }
   }

}
