/*
 * Forwards any pointer input on the round button to the panel, which opens the round selection
 * dialog.
 */
package calnenix.scene.game.setup;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class RoundButtonListener implements InputHandler {
    final RoundSelectPanel panel;

    RoundButtonListener(RoundSelectPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 sprite) {
        panel.openRoundDialog();
    }

}
