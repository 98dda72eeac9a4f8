/*
 * Toggle listener that flips the game UI's showOverlays flag on each toggle, ignoring the marked
 * state passed in. When a refresh is pending, it also clears forceViewportUpdate and shows a timed
 * message. The pending flag is cleared on every toggle.
 */
package calnenix.game.ui;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

/**
 * Listener for toggling the info button.
 */
class TransmissionToggleListener implements ToggleListener {

    final GameButtons buttons;

    TransmissionToggleListener(GameButtons gameButtons) {
        this.buttons = gameButtons;
    }

    @Override
    public void onToggle(ButtonSprite button, boolean marked) {
        this.buttons.game.gameUi.showOverlays = !this.buttons.game.gameUi.showOverlays;
        if (this.buttons.pendingRefresh) {
            this.buttons.game.forceViewportUpdate = false;
            MessageOverlay.enqueueTimed("End transmission.", 150);
        }
        // Cleared unconditionally, so the message appears at most once per pending refresh.
        this.buttons.pendingRefresh = false;
    }
}
