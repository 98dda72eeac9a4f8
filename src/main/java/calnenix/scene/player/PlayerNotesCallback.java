/*
 * After a successful notes update, stores the submitted text as the player's badge, closes any
 * open FinishedGameInteractionDialogScene and shows a confirmation message. A failed update
 * changes nothing.
 */
package calnenix.scene.player;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.game.ui.MessageOverlay;
import calnenix.scene.games.FinishedGameInteractionDialogScene;

class PlayerNotesCallback implements CommandListener {
  PlayerNotesCallback(PlayerNotesPrompt prompt, String text) {
    owner = prompt;
    notes = text;
  }

  @Override
  public void onComplete(boolean success) {
    if (success) {
      owner.player.badge = this.notes;
      SceneManager.removeOptionalSceneOfClass(FinishedGameInteractionDialogScene.class);
      MessageOverlay.enqueueDefault("Player notes updated!");
    }
  }

  final PlayerNotesPrompt owner;
  final String notes;
}
