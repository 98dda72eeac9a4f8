/*
 * Handles the server's reply to the unlink request. On success, it removes the current profile
 * scene and opens the profile again for the same player id, so the refreshed profile is shown. On
 * failure it does nothing.
 */
package calnenix.scene.player;

import app.scene.SceneManager;
import calnenix.command.CommandListener;

class UnlinkResultListener implements CommandListener {

    final UnlinkConfirmListener owner;

    UnlinkResultListener(UnlinkConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            SceneManager.removeOptionalScene(owner.parent.owner.profileScene);
            PlayerProfileScene.showProfile(owner.parent.owner.profileScene
                    .player.id);
        }
    }

}
