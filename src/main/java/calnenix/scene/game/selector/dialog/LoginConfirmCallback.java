/*
 * On success, opens the seat scene's player chooser over the players held by the given list
 * request, passing false; failure does nothing.
 */
package calnenix.scene.game.selector.dialog;

import calnenix.command.CommandListener;
import calnenix.net.request.PlayerListRequest;

class LoginConfirmCallback implements CommandListener {
    final SelectPlayerSeatDialogScene scene;
    final PlayerListRequest request;

    LoginConfirmCallback( SelectPlayerSeatDialogScene scene, PlayerListRequest request ) {
        this.scene = scene;
        this.request = request;
    }

    @Override
    public void onComplete( boolean success ) {
        if (success) {
            // The request's players list is read at completion time, not when the callback is
            // built.
            scene.openPlayerChooser( request.players, false );
        }
    }
}
