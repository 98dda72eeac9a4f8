/*
 * Forwards any pointer input on the seat button to the panel, which opens the seat dialog unless
 * an alliance is set.
 */
package calnenix.scene.game.setup;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class SeatButtonListener implements InputHandler {
    final PlayerSeatPanel panel;

    SeatButtonListener(PlayerSeatPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 sprite) {
        panel.openSeatDialog();
    }

}
