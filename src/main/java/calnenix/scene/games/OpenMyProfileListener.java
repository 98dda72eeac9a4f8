/*
 * Click handler on the profile bar that opens the logged player's own profile. It skips the call
 * when that profile is already the active scene.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.player.PlayerProfileScene;

class OpenMyProfileListener implements InputHandler {
    final ProfileBarScene scene;

    OpenMyProfileListener(ProfileBarScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 eventSrc) {
        // The event is logged before the check, so it is recorded even when no profile opens.
        scene.logEvent("MY_PROFILE");
        final Scene current = SceneManager.getActiveScene();
        // Only a profile scene showing the logged player's own id stops the call. Another player's
        // profile still leads to showProfile.
        if ((current instanceof PlayerProfileScene) &&
                ((PlayerProfileScene) current).player.id == scene.canvas.loggedPlayer.id) {
            return;
        }
        PlayerProfileScene.showProfile(scene.canvas.loggedPlayer.id);
    }
}
