/*
 * Input handler that closes the seat dialog and then fires the scene's lifecycle event with the
 * seat kind fixed when the instance was built.
 */
package calnenix.scene.game.selector.dialog;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

import calnenix.game.session.GamePlayer;

class SeatConfirmAction implements InputHandler {
    final SelectPlayerSeatDialogScene scene;
    final GamePlayer.Seat seatKind;

    SeatConfirmAction( SelectPlayerSeatDialogScene scene, GamePlayer.Seat seatKind ) {
        this.scene = scene;
        this.seatKind = seatKind;
    }

    @Override
    public void onInput( PointerEvent e, Sprite2 owner ) {
        scene.discard();
        scene.fireLifecycle( seatKind );
    }
}
