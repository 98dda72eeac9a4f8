/*
 * Pointer handler bound to one SendPrivateMessageDialogScene; any input, whatever its event or
 * source sprite, calls discard() on that scene.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Discards the {@link SendPrivateMessageDialogScene}.
 */
class SendPrivateMessageCloseListener implements InputHandler {

    final SendPrivateMessageDialogScene scene;

    SendPrivateMessageCloseListener(SendPrivateMessageDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.discard();
    }
}
