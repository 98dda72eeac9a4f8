/*
 * Asks the server for the games with the given ids, sent as one comma-separated list, and keeps
 * the parsed games.
 */
package calnenix.online.request;

import app.collections.IntList;
import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.game.session.Game;

import java.util.ArrayList;

public class GameIdsRequest
        extends GameRequest {
    public ArrayList<Game> games;
    private final int[] gameIds;

    public GameIdsRequest(int[] gameIds) {
        super((byte) 38);
        this.gameIds = gameIds;
        this.retryTextId = 687;
    }

    @Override
    protected Message buildRequest() {
        Message message = buildRequest(this.id);
        MessageBuilder builder = addMainElement(message);
        addTextChild(builder, (short) 301, IntList.toCsv(this.gameIds));
        return message;
    }

    /**
     * Valid only when parsing succeeds and returns exactly one game per requested id; asking for
     * three ids and getting two games fails.
     */
    @Override
    public boolean isResponseValid() {
        this.games = parseResponse();
        return (this.games != null && this.gameIds.length == this.games.size());
    }
}
