/*
 * After a successful command, rebuilds the thread list, drops deleted threads, saves the model,
 * keeps only threads in the current folder, refreshes the view and then calls openPendingThread; a
 * failed result does nothing.
 */
package calnenix.scene.chat;

import calnenix.command.CommandListener;

class ChatSaveListener implements CommandListener {

    final MessageListScene scene;

    ChatSaveListener(MessageListScene scene) {
        this.scene = scene;
    }

    @Override
    public void onComplete(boolean ok) {
        if (ok) {
            scene.rebuildThreadList();
            scene.removeDeletedThreads();
            scene.threadModel.save();
            scene.removeNotInFolder(scene.threadList.list);
            // keep a placeholder entry when no threads remain
            if (scene.threadList.list.size() == 0) {
                scene.threadList.list.add(MessageListScene.EMPTY);
            }
            scene.refreshModel();
            scene.openPendingThread();
        }
    }
}
