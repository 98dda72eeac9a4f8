/*
 * Sends command 28 with the target player's id (130). On response it removes that player from the
 * logged-in player's counters, queues overlay text 1038 and refreshes the scene.
 */
package calnenix.net.request;

import protocol.message.Message;

import calnenix.game.session.Player;
import calnenix.game.session.PlayerCounters;
import calnenix.game.ui.MessageOverlay;
import calnenix.command.ServerCommand;

public class FriendRequest
        extends ServerCommand {
    private final PlayerCounters loggedPlayer;
    public final Player player;

    public FriendRequest(Player player) {
        super((byte) 28);
        this.retryTextId = 329;
        // Captured at construction, so the object updated later is this one even if
        // canvas.loggedPlayer changes.
        this.loggedPlayer = canvas.loggedPlayer;
        this.player = player;
    }

    @Override
    protected Message buildRequest() {
        Message request = createMessage(this.id);
        addIntChild(getBody(request), (short) 130, this.player.id);
        return request;
    }

    @Override
    public boolean isResponseValid() {
        // Runs for any response, with no content check.
        this.loggedPlayer.removePlayer(this.player);
        MessageOverlay.enqueueDefault(getText(1038));
        canvas.refreshScene();

        return true;
    }
}
