/*
 * After a private message command finishes successfully, refreshes the chat of the scene that
 * opened the dialog; a failure does nothing.
 */
package calnenix.scene.games;

import calnenix.command.CommandListener;

class PrivateMessageCallback implements CommandListener {
    final SendMessageClickListener owner;

    PrivateMessageCallback(SendMessageClickListener sendMessageClickListener) {
        this.owner = sendMessageClickListener;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            owner.chatScene.chat.onUpdate();
        }
    }
}
