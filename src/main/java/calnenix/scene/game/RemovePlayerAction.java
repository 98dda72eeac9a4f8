/*
 * Input handler that pushes a confirmation dialog for removing the row's seat.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.games.RemovePlayerConfirmationDialogScene;

class RemovePlayerAction implements InputHandler {
    final SeatListScene.PlayerSeatRow owner;
    final SeatListScene game;

    RemovePlayerAction(SeatListScene.PlayerSeatRow owner, SeatListScene game) {
        this.owner = owner;
        this.game = game;
    }

    @Override
    public void onInput(PointerEvent e, Sprite2 caller) {
        // Nothing is removed here; the dialog receives the seat and the list scene.
        SceneManager.pushScene(new RemovePlayerConfirmationDialogScene(owner.seat, game));
    }
}
