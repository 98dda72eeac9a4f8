/*
 * Forwards any pointer input on the player button to the panel, which then opens a new player
 * selection dialog.
 */
package calnenix.scene.game.setup;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class PlayerSelectButtonListener implements InputHandler {
    final PlayerSelectPanel panel;

    PlayerSelectButtonListener(PlayerSelectPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 sprite) {
        panel.openPlayerDialog();
    }

}
