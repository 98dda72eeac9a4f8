package calnenix.scene.chat;

import calnenix.command.CommandListener;

/**
 * Opens the player selector of the {@link SendPrivateMessageDialogScene} on
 * success.
 */
class SendPrivateMessageOpenSelectorListener implements CommandListener {

    final SendPrivateMessageDialogScene scene;

    SendPrivateMessageOpenSelectorListener(SendPrivateMessageDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            scene.openPlayerSelector();
        }
    }
}
