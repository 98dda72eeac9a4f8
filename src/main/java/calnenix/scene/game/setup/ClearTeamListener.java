/*
 * Clear-button handler for a team slot. It asks the slot to select no team, then requests a later
 * revalidation.
 */
package calnenix.scene.game.setup;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.Team;

class ClearTeamListener implements InputHandler {

   final TeamSlotScene teamSlot;

   ClearTeamListener(TeamSlotScene teamSlotScene) {
      this.teamSlot = teamSlotScene;
   }

   @Override
   public void onInput(PointerEvent e, Sprite2 sprite) {
      // clear the selected team
      teamSlot.selectTeam((Team) null);
      // This runs even if the slot's canAlly check rejected the null team.
      teamSlot.revalidateLater();
   }

}
