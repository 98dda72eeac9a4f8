/*
 * After a successful command, looks up the shown thread again by its thread id in the message list
 * and reopens it only when its message count has changed. A failed command or a thread that is no
 * longer found leaves the scene unchanged.
 */
package calnenix.scene.chat;

import calnenix.command.CommandListener;

class ThreadRefreshListener implements CommandListener {
    final PrivateMessageThreadScene scene;

    ThreadRefreshListener(PrivateMessageThreadScene threadScene) {
        scene = threadScene;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            PrivateMessage latest = scene.messageListScene.findThreadByThreadId(scene.thread.thread);
            if (latest != null && latest.getThreadSize() != scene.thread.getThreadSize()) {
                scene.openThread(latest);
            }
        }
    }
}
