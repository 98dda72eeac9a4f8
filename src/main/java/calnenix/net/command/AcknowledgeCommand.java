/*
 * Asks the server to acknowledge a game by sending its id under command byte 66. On a valid reply
 * it takes the game out of tutorial mode and refreshes the current-games scene.
 */
package calnenix.net.command;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.game.session.Game;
import calnenix.net.request.ShopRequest;

public class AcknowledgeCommand extends ShopRequest {

    private final Game game;

    public AcknowledgeCommand(Game game) {
        super((byte) 66);
        this.game = game;
        this.retryTextId = 323;
    }

    @Override
    protected Message buildRequest() {
        Message message = createMessage(id);
        MessageBuilder q = getBody(message);
        addInt(q, (short) 13, game.id);
        return message;
    }

    @Override
    public boolean isResponseValid() {
        // The base shop check runs first, so an invalid reply returns before the game or the scene
        // is touched.
        boolean wasValid = super.isResponseValid();
        if (!wasValid) {
            return false;
        }
        if (wasValid) {
            game.tutorialMode = false;
        }
        canvas.currentGamesScene.onUpdate();
        return wasValid;
    }
}
