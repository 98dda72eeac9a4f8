/*
 * Confirm action of the remove player dialog. It closes the dialog, then calls the static remove
 * with the stored seat, the seat list and null as the third argument.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.game.session.GamePlayer;
import calnenix.scene.game.SeatListScene;

class RemovePlayerListener implements InputHandler {
    final RemovePlayerConfirmationDialogScene dialog;
    final GamePlayer game;
    final SeatListScene playerScene;

    RemovePlayerListener(final RemovePlayerConfirmationDialogScene scene, final GamePlayer player, final SeatListScene seatList) {
        this.dialog = scene;
        this.game = player;
        this.playerScene = seatList;
    }

    @Override
    public void onInput(final PointerEvent event, final Sprite2 src) {
        this.dialog.discard();
        RemovePlayerConfirmationDialogScene.remove(this.game, this.playerScene, null);
    }
}
