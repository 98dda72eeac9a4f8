/*
 * Asks the server to reset one seat of a game under command byte 6, sending the game id and seat
 * position. For a game that has not started, the reply is not read and the seat is cleared locally
 * to an open, pending, uninvited seat with no player. Otherwise the players are re-read from the
 * reply, and an active game starts a replay.
 */
package calnenix.net.command;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Player;
import calnenix.command.ServerCommand;
import calnenix.net.game.GameStateRequest;

public class ResetSeatCommand extends ServerCommand {

    private final Game game;
    private final GamePlayer seat;

    public ResetSeatCommand(GamePlayer seat) {
        super((byte) 6);
        this.retryTextId = 314;
        this.game = seat.game;
        this.seat = seat;
    }

    @Override
    protected Message buildRequest() {
        Message message = createMessage(id);
        MessageBuilder builder = getBody(message);
        addInt(builder, (short) 13, game.id);
        addInt(builder, (short) 143, seat.position);
        return message;
    }

    @Override
    public boolean isResponseValid() {
        if (game.isNotStarted()) {
            seat.seat = GamePlayer.Seat.OPEN;
            seat.state = Player.PlayerState.PENDING;
            seat.invited = false;
            seat.player = null;
            return true;
        }
        if (!parseResponse()) {
            return false;
        }
        if (game.isActive()) {
            game.startReplay();
        }
        return true;
    }

    /**
     * Fails unless the reply starts with tag 59, then returns whatever
     * GameStateRequest.readPlayers reports.
     */
    public boolean parseResponse() {
        xmlParser.setInput(response);
        if (!xmlParser.isTagNamed((short) 59)) {
            return false;
        }
        return GameStateRequest.readPlayers(xmlParser, game);
    }
}
