/*
 * Pointer handler for a message details scene: on input it copies the held message's text to the
 * platform clipboard, then queues a default overlay message built from the scene's text for key
 * 1122.
 */
package calnenix.scene.chat;

import app.AppContext;
import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.MessageOverlay;

class CopyTextListener implements InputHandler {
    final PrivateMessageDetailsScene scene;
    final PrivateMessage m;

    CopyTextListener(
            final PrivateMessageDetailsScene scene,
            final PrivateMessage m) {
        this.scene = scene;
        this.m = m;
    }

    @Override
    public void onInput(
            PointerEvent event,
            Sprite2 s) {
        AppContext.get().getPlatformFacade().copyToClipboard(m.text);
        MessageOverlay
                .enqueueDefault(scene.getText(1122));
    }
}
