/*
 * On success, opens the seat scene's player chooser over the logged player's friends list with the
 * flag true; failure does nothing.
 */
package calnenix.scene.game.selector.dialog;

import calnenix.command.CommandListener;

class LoggedPlayerConfirmCallback implements CommandListener {
    final SelectPlayerSeatDialogScene scene;

    LoggedPlayerConfirmCallback( SelectPlayerSeatDialogScene scene ) {
        this.scene = scene;
    }

    @Override
    public void onComplete( boolean success ) {
        if (success) {
            scene.openPlayerChooser( scene.canvas.loggedPlayer.friends, true );
        }
    }
}
