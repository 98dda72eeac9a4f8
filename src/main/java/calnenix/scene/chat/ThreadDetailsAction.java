/*
 * Opens the details scene for one message of a thread, using the folder of the message list that
 * the thread scene came from. The details scene gets a ClearSelectionTask as its unload callback,
 * so the thread scene's list selection is cleared when the details scene unloads. The task reaches
 * that scene through this action's scene field.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.chat.PrivateMessage.Folder;

class ThreadDetailsAction implements InputHandler {
    final PrivateMessageThreadScene scene;
    final PrivateMessage thread;

    ThreadDetailsAction(PrivateMessageThreadScene threadScene, PrivateMessage message) {
        scene = threadScene;
        thread = message;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        PrivateMessageThreadScene threadScene = scene;
        PrivateMessage message = thread;
        Folder folder = threadScene.messageListScene.folder;
        Scene detailsScene = new PrivateMessageDetailsScene(scene, message, folder);
        detailsScene.unloadCallback = new ClearSelectionTask(this);
        SceneManager.pushScene(detailsScene);
    }
}
