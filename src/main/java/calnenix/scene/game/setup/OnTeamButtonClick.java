/*
 * Forwards presses on a team slot's button to onTeamClicked, which loads teams, lists them or
 * opens the opposing-team dialog, depending on side.
 */
package calnenix.scene.game.setup;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class OnTeamButtonClick implements InputHandler {

   final TeamSlotScene teamSlot;

   OnTeamButtonClick(TeamSlotScene teamSlotScene) {
      this.teamSlot = teamSlotScene;
   }

   @Override
   public void onInput(PointerEvent e, Sprite2 sprite) {
      teamSlot.onTeamClicked();
   }

}
