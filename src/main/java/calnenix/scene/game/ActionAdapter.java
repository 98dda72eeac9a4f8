/*
 * Forwards every pointer input it receives to the seat row's showSeatSelectDialog, whatever the
 * event details or the sprite that was hit.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ActionAdapter implements InputHandler {

    final SeatListScene.PlayerSeatRow listener;
    final SeatListScene owner;

    ActionAdapter(SeatListScene.PlayerSeatRow listener, SeatListScene owner) {
        this.listener = listener;
        this.owner = owner;
    }


    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        this.listener.showSeatSelectDialog();
    }


}
