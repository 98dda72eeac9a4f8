/*
 * Command listener that pushes an info dialog saying the changes were saved once a save command
 * completes with a response; when no response arrived it does nothing at all.
 */
package calnenix.scene.tournament;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.scene.dialog.DialogScene;

class SaveResultListener implements CommandListener {
    final TournamentPropertiesScene scene;

    SaveResultListener(TournamentPropertiesScene scene) {
        this.scene = scene;
    }

    @Override
    public void onComplete(boolean responseReceived) {
        if (responseReceived) {
            DialogScene infoDialog = DialogScene.createInfoDialog("Changes have been saved. Website can take up to 15 min. to reflect changes");
            SceneManager.pushScene(infoDialog);
        }
    }
}
