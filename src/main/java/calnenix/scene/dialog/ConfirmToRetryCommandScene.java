/*
 * Asks whether to retry a ServerCommand: confirm closes the dialog and sends the command again,
 * while cancel closes it and cancels the command.
 */
package calnenix.scene.dialog;

import tbs.scene.widget.BackgroundWidget;
import calnenix.command.ServerCommand;

public class ConfirmToRetryCommandScene extends ConfirmationDialogScene {

    private final ServerCommand command;

    public ConfirmToRetryCommandScene(ServerCommand command) {
        super(100, 265);
        this.command = command;
        // Only the field read by the outside-tap check is cleared; the back handler registered by
        // init stays.
        backListener = null;
    }

    final void onCancelRetry() {
        close();
        command.cancel();
    }

    final void onRetry() {
        close();
        command.showOrSend();
    }

    @Override
    protected void addButtons(BackgroundWidget contentGroup) {
        // prepare callbacks
        confirmButton.setOnClick(new ConfirmRetryListener(this));
        if (command.isEnabled()) {
            cancelButton.setOnClick(new ConfirmCancelListener(this));
        } else {
            // With showCancel false, the base addButtons adds only the confirm button.
            showCancel = false;
        }
        super.addButtons(contentGroup);
    }

}
