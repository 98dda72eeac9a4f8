/*
 * When a private feedback message is sent successfully, shows a text from the rating scene's UI
 * factory in the message overlay; a failure shows nothing.
 */
package calnenix.scene.game;

import calnenix.command.CommandListener;
import calnenix.game.ui.MessageOverlay;

class MessageSentCallback implements CommandListener {
    final MessagesButtonListener outer;

    MessageSentCallback(MessagesButtonListener listener) {
        outer = listener;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            MessageOverlay.enqueueDefault(outer.outer.game.getText(1078));
        }
    }
}
