/*
 * Observer on the team-list model of the selection dialog that lists several teams. A chosen team
 * closes the dialog and is then passed to the slot's selectTeam.
 */
package calnenix.scene.game.setup;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Team;
import calnenix.scene.team.SelectTeamDialogScene;

class TeamChosenAndCloseListener implements ValueObserver<Team> {

   final TeamSlotScene teamSlot;
   final SelectTeamDialogScene dialog;

   TeamChosenAndCloseListener(TeamSlotScene teamSlotScene, SelectTeamDialogScene dialog) {
      this.teamSlot = teamSlotScene;
      this.dialog = dialog;
   }

   @Override
   public void onValueChanged(Team value) {
      // close dialog and process the selection
      dialog.discard();
      // selectTeam still drops the team if canAlly refuses it.
      teamSlot.selectTeam(value);
   }

}
