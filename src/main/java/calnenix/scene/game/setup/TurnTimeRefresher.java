package calnenix.scene.game.setup;

import app.scene.sprite.gui.Refreshable;

/**
 * Rebuilds the owner's turn-time button text when the turn time changes.
 */
class TurnTimeRefresher implements Refreshable {

   final TurnTimeButtonListener owner;

   TurnTimeRefresher(TurnTimeButtonListener owner) {
      this.owner = owner;
   }

   @Override
   public void refresh() {
      owner.panel.updateText();
   }

}
