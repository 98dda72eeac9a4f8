/*
 * Forwards a press on a menu button to the offline menu scene it was built with, ignoring the
 * pointer event and the pressed sprite.
 */
package calnenix.scene.menu.offline;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.GameMode;

/**
 * Local-friend button on the offline menu. It passes GameMode.LOCAL_FRIEND to onModeSelected.
 */
class LocalFriendModeButtonAction implements InputHandler {
    final OfflineGameMenuScene scene;

    LocalFriendModeButtonAction(OfflineGameMenuScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent pointerEvent, Sprite2 sprite2) {
        // Each press calls onModeSelected again with the same mode, whatever was chosen before.
        this.scene.onModeSelected(GameMode.LOCAL_FRIEND);
    }
}
