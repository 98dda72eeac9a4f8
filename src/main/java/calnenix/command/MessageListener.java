/*
 * On a successful command, discards the given scene if there is one, then queues the UI text for
 * textId as a default message overlay. A failed command leaves everything unchanged.
 */
package calnenix.command;

import app.scene.Scene;
import calnenix.audio.UiFactory;
import calnenix.game.ui.MessageOverlay;

public class MessageListener implements CommandListener {
    private final Scene sceneHandle;
    private final int textId;

    public MessageListener(Scene sceneHandle, int textId) {
        this.sceneHandle = sceneHandle;
        this.textId = textId;
    }

    @Override
    public void onComplete(boolean success) {
        if (!success) {
            return;
        }
        if (sceneHandle != null) {
            sceneHandle.discard();
        }
        MessageOverlay.enqueueDefault(UiFactory.getInstance().getText(textId));
    }
}
