package calnenix.game.ui;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

/**
 * Flips the replay's enabled flag when the button is toggled.
 */
class ReplayToggleListener implements ToggleListener {
    final InReplayPauseMenuScene scene;

    ReplayToggleListener(InReplayPauseMenuScene scene) {
        this.scene = scene;
    }

    @Override
    public void onToggle( ButtonSprite b, boolean switchedOn) {
        // Flips the flag instead of using switchedOn, so it stays in step only if every toggle
        // reaches this listener.
        scene.replay.enabled = ! scene.replay.enabled;
    }
}
