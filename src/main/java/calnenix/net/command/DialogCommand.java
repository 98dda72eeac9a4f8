package calnenix.net.command;

import calnenix.net.request.ShopRequest;
import calnenix.scene.dialog.DialogScene;

public class DialogCommand extends ShopRequest {

    boolean quiet;

    public DialogCommand(boolean quiet) {
        super((byte) 87);
        this.quiet = quiet;
        this.retryTextId = 323;
    }

    @Override
    public boolean isResponseValid() {
        boolean wasValid = super.isResponseValid();
        if (!wasValid) {
            return false;
        }
        // The text dialog appears only for a request that is not quiet and whose logged player has
        // flag 33554432 set.
        if (!quiet && canvas.loggedPlayer.hasFlag(33554432L)) {
            DialogScene.createTextDialog(getText(340), getText(1388));
        }
        canvas.currentGamesScene.onUpdate();
        return wasValid;
    }
}
