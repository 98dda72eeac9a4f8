package calnenix.scene.game.setup;

import app.scene.sprite.gui.Refreshable;

/**
 * Rebuilds the owner's score label text when the score settings change.
 */
class ScoreRequirementRefresher implements Refreshable {

   final TurnTimeButtonListener owner;

   ScoreRequirementRefresher(TurnTimeButtonListener owner) {
      this.owner = owner;
   }

   @Override
   public void refresh() {
      owner.scoreLabel.updateScoreText();
   }

}
