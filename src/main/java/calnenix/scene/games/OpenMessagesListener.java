/*
 * Click handler on the profile bar for private messages. What it does depends on the active scene.
 * If the message center is already showing, nothing happens. If a message thread is showing, the
 * thread is removed. Otherwise a "MESSAGES" event is logged and the message center opens on its
 * inbox tab.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.chat.PrivateMessageCenterScene;
import calnenix.scene.chat.PrivateMessageThreadScene;

class OpenMessagesListener implements InputHandler {
    final ProfileBarScene scene;

    OpenMessagesListener(ProfileBarScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 eventSrc) {
        final Scene current = SceneManager.getActiveScene();
        // Returning here keeps a second message center off the stack.
        if (current instanceof PrivateMessageCenterScene) {
            return;
        } else if (current instanceof PrivateMessageThreadScene) {
            // Removing the thread scene returns to whatever lies beneath it, and no new center is
            // pushed.
            SceneManager.removeOptionalScene(current);
            return;
        }
        scene.logEvent("MESSAGES");
        SceneManager.pushScene(new PrivateMessageCenterScene(PrivateMessageCenterScene.Tab.INBOX));
    }
}
