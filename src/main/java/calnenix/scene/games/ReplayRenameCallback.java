/*
 * Completion listener for a replay rename command: only on success it stores the new name on the
 * holder's game, asks SceneManager to remove a FinishedGameInteractionDialogScene and shows a
 * confirmation message.
 */
package calnenix.scene.games;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.game.ui.MessageOverlay;

class ReplayRenameCallback implements CommandListener {
   final ChatNameCallback replayHolder;
   final String newName;

   ReplayRenameCallback(ChatNameCallback replayHolder, String newName) {
      this.replayHolder = replayHolder;
      this.newName = newName;
   }

   @Override
   public void onComplete(boolean success) {
      if (success) {
         // The local name changes only after the command reports success, so a failed rename
         // leaves the old name in place.
         replayHolder.game.name = newName;
         SceneManager.removeOptionalSceneOfClass(FinishedGameInteractionDialogScene.class);
         MessageOverlay.enqueueDefault("Replay renamed!");
      }
   }
}
