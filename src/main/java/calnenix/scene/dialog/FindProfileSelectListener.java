/*
 * Observes the player picked in a selection dialog opened from the find-profile scene. A null
 * value is ignored; a real player first closes the selection dialog and then opens that player's
 * profile through the find-profile scene.
 */
package calnenix.scene.dialog;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Player;
import calnenix.scene.player.SelectPlayerDialogScene;

class FindProfileSelectListener implements ValueObserver<Player> {
    final FindPlayerProfileDialogScene scene;
    final SelectPlayerDialogScene playerDialog;
    
    FindProfileSelectListener(FindPlayerProfileDialogScene scene, SelectPlayerDialogScene playerDialog) {
        this.scene = scene;
        this.playerDialog = playerDialog;
    }
    
    @Override
    public void onValueChanged(Player newValue) {
        if (newValue != null) {
            playerDialog.discard();
            scene.openPlayerProfile(newValue);
        }
    }
}
