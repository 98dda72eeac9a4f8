/*
 * Takes the player chosen in a player selection dialog, closes that dialog, and passes the choice
 * to the owning panel and then to the panel's own listener.
 */
package calnenix.scene.game.setup;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Player;
import calnenix.scene.player.SelectPlayerDialogScene;

class PlayerChosenListener implements ValueObserver<Player> {
    final PlayerSelectPanel panel;
    final SelectPlayerDialogScene dialog;

    PlayerChosenListener(PlayerSelectPanel panel, SelectPlayerDialogScene dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    public void onValueChanged(Player newValue) {
        // A null change is ignored, so the dialog stays open and the panel is left unchanged.
        if (newValue != null) {
            dialog.discard();
            panel.selectedPlayer = newValue;
            panel.refreshLabel();

            if (panel.playerListener != null) {
                panel.playerListener.onValueChanged(newValue);
            }
        }
    }

}
