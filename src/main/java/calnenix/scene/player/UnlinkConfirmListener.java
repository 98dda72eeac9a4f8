/*
 * Confirm handler, the middle step of the unlink chain: UnlinkPromptListener builds the dialog,
 * this sends the request, UnlinkResultListener handles the reply.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.command.ServerCommand;
import calnenix.account.UserIdRequest;
import calnenix.scene.dialog.ConfirmationDialogScene;

class UnlinkConfirmListener implements InputHandler {

    final UnlinkPromptListener parent;
    final ConfirmationDialogScene dialog;

    UnlinkConfirmListener(UnlinkPromptListener parent,
                                  ConfirmationDialogScene dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 originator) {
        // The confirmation dialog closes before the request is sent, whatever its result.
        dialog.discard();
        ServerCommand unlink = new UserIdRequest(
                parent.owner.profileScene.player.id);
        // The result listener is attached before execute so it is in place when completion is
        // reported.
        unlink.addListener(new UnlinkResultListener(this));
        unlink.execute();
    }

}
