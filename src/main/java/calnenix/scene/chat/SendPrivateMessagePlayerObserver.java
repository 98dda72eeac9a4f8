package calnenix.scene.chat;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Player;
import calnenix.scene.player.SelectPlayerDialogScene;

/**
 * Observes changes (the player selected) in the {@link SelectPlayerDialogScene}
 * to discard that scene when a valid {@link Player} is selected.
 */
class SendPrivateMessagePlayerObserver implements ValueObserver<Player> {

    final SendPrivateMessageDialogScene scene;
    final SelectPlayerDialogScene dialog;

    SendPrivateMessagePlayerObserver(SendPrivateMessageDialogScene scene, SelectPlayerDialogScene dialog) {
        this.scene = scene;
        this.dialog = dialog;
    }

    @Override
    public void onValueChanged(Player newValue) {
        // selected a player
        if (newValue != null) {
            dialog.discard();
            scene.recipient = newValue;
            scene.refreshPreview();
        }
    }
}
