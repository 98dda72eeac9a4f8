/*
 * Command callback for a thread scene: on success it flags the message list for a refresh on its
 * next update and closes the thread scene; on failure it does nothing.
 */
package calnenix.scene.chat;

import calnenix.command.CommandListener;

class RefreshAfterChangeListener implements CommandListener {
    final PrivateMessageThreadScene scene;


    RefreshAfterChangeListener(PrivateMessageThreadScene threadScene) {
        scene = threadScene;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            scene.messageListScene.onUpdate();
            scene.discard();
        }
    }
}
