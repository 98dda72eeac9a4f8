/*
 * Completion listener for the command a SkipOrKickListener sends; it keeps the command so its
 * error code can be read.
 */
package calnenix.game.session;

import calnenix.command.CommandListener;
import calnenix.net.command.IndexedCommand;

class KickCallback implements CommandListener {
    final SkipOrKickListener owner;
    final IndexedCommand request;

    KickCallback(SkipOrKickListener listener, IndexedCommand indexedCommand) {
        owner = listener;
        request = indexedCommand;
    }

    @Override
    public void onComplete(boolean success) {
        // Only a failed command with error code 70 or 42 is acted on; success and other errors
        // pass silently.
        if (!success && (request.getErrorCode() == 70 || request.getErrorCode() == 42)) {
            System.err.println("TODO");
        }
    }
}
