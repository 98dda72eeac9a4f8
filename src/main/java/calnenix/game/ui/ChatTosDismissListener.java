package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

/**
 * Closes both the chat TOS dialog and the chat panel when the user rejects it.
 */
class ChatTosDismissListener implements InputHandler {
    final ConfirmationDialogScene dialog;
    final ChatPanel panel;

    ChatTosDismissListener (ChatPanel panel, ConfirmationDialogScene dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    public void onInput (PointerEvent e, Sprite2 sprite) {
        // Declining closes the dialog and also slides the chat panel out, rather than leaving it
        // open behind.
        dialog.discard();
        panel.hideChatPanel();
    }
}
