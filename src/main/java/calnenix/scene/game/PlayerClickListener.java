/*
 * Reacts to a seat picked in the seat list, but only for an occupied seat that cannot take an
 * invite; an online game that is not suspended gets no reaction.
 */
package calnenix.scene.game;

import app.platform.TextInputDialog;
import app.scene.Scene;
import app.scene.SceneManager;
import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.scene.player.PlayerInteractionDialogScene;

class PlayerClickListener implements ValueObserver<GamePlayer> {

    final SeatListScene outer;
    final Game game;

    PlayerClickListener(SeatListScene outer, Game game) {
        this.outer = outer;
        this.game = game;
    }


    @Override
    public void onValueChanged(GamePlayer p) {
        if (!this.outer.isSeatOccupied(p) || this.outer.canInviteSeat(p)) {
            return;
        }
        Game g = this.game;
        if (!g.playMode.isOnline() || g.suspended) {
            // A suspended game records the seat in SeatListScene.lastSeat, then opens a text
            // editor prefilled with its rank; otherwise the player dialog is pushed, and the list
            // selection is cleared when it unloads.
            if (g.suspended) {
                TextInputDialog dialog = this.outer.canvas.getTextEditor();
                SeatListScene.lastSeat = p;
                dialog.showDialog(p.player.name + " " + this.outer.getText(98), "" + p.rank, 6, 4, this.outer.seatListener);
                return;
            }
            Scene scene = new PlayerInteractionDialogScene(p.player);
            scene.unloadCallback = new SelectionResetTask(this);
            SceneManager.pushScene(scene);
        }
    }


}
