/*
 * On a successful inventory sync, adds product rows for the race's offered products to the sending
 * listener's container; failure adds nothing.
 */
package calnenix.scene.game;

import calnenix.command.CommandListener;

class PlayerRosterCallback implements CommandListener {
    final RequestSendListener this$0;

    PlayerRosterCallback(RequestSendListener this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            GameScreenBuilder.addProductRows(this$0.container, GameScreenBuilder.collectOfferedProducts(this$0.group));
        }
    }
}
