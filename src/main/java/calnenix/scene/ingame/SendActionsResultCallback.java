package calnenix.scene.ingame;

import calnenix.command.CommandListener;

class SendActionsResultCallback implements CommandListener {

    final RequestSaveAction owner;

    SendActionsResultCallback(RequestSaveAction owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(boolean success) {
        // Clears the flag set in RequestSaveAction on success or failure, then shows the send
        // result.
        owner.scene.game.sendingTurnActionsOnline = false;
        owner.scene.game.showSendResult(success);
    }

}
