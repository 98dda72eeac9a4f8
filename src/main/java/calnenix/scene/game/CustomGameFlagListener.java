/*
 * Mirrors a toggle button's state into the custom game's timerOn flag, so each toggle on or off
 * sets it directly.
 */
package calnenix.scene.game;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class CustomGameFlagListener implements ToggleListener {
    final CreateCustomOnlineGameScene outer;

    CustomGameFlagListener(CreateCustomOnlineGameScene scene) {
        outer = scene;
    }

    @Override
    public void onToggle(ButtonSprite button, boolean toggled) {
        outer.onlineGame.timerOn = toggled;
    }
}
