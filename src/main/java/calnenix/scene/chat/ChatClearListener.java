/*
 * After a successful command, empties the selected threads, refreshes the list model and passes
 * the now empty selection to the games scene; a failed result changes nothing.
 */
package calnenix.scene.chat;

import calnenix.command.CommandListener;

class ChatClearListener implements CommandListener {

    final MessageListScene scene;

    ChatClearListener(MessageListScene scene) {
        this.scene = scene;
    }

    @Override
    public void onComplete(boolean ok) {
        if (ok) {
            scene.selectedThreads.clear();
            scene.refreshModel();
            scene.gamesScene.updateSelection(scene.selectedThreads);
        }
    }
}
