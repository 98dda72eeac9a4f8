/*
 * Passes each team chosen in the opposing-team dialog to the slot's selectTeam, without discarding
 * any dialog itself.
 */
package calnenix.scene.game.setup;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Team;

class TeamChosenListener implements ValueObserver<Team> {

   final TeamSlotScene teamSlot;

   TeamChosenListener(TeamSlotScene teamSlotScene) {
      this.teamSlot = teamSlotScene;
   }

   @Override
   public void onValueChanged(Team value) {
      teamSlot.selectTeam(value);
   }

}
