/*
 * Pointer handler that ignores the event and source sprite and calls sendRequest() on its dialog
 * scene, so any sprite it is attached to triggers that request.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Sends the request of the {@link SendPrivateMessageDialogScene}.
 */
class SendPrivateMessageRefreshListener implements InputHandler {

    final SendPrivateMessageDialogScene scene;

    SendPrivateMessageRefreshListener(SendPrivateMessageDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.sendRequest();
    }
}
