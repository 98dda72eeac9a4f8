/*
 * Claims a seat under command byte 4. On any reply it marks the seat OCCUPIED and PLAYING and
 * clears its invited flag, without reading the response.
 */
package calnenix.net.command;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Player;
import calnenix.game.session.Team;
import calnenix.command.ServerCommand;

public class SeatAssignCommand extends ServerCommand {

    private final Team team;
    private final GamePlayer seat;

    public SeatAssignCommand(GamePlayer seat, Team team) {
        super((byte) 4);
        this.retryTextId = 313;
        this.team = team;
        this.seat = seat;
    }

    @Override
    protected Message buildRequest() {
        Message message = createMessage(id);
        MessageBuilder xml = getBody(message);
        addInt(xml, (short) 13, seat.game.id);
        // With a team, the request carries only the team id. Without one it carries the seat's
        // race, plus the position when that is not negative, so a position of -1 is left out.
        if (team != null) {
            addInt(xml, (short) 248, team.getId().intValue());
        } else {
            addInt(xml, (short) 179, seat.race.ordinal());
            // add the player power only if the index is actual
            if (seat.position >= 0) {
                addInt(xml, (short) 143, seat.position);
            }
        }
        return message;
    }

    @Override
    public boolean isResponseValid() {
        seat.seat = GamePlayer.Seat.OCCUPIED;
        seat.state = Player.PlayerState.PLAYING;
        seat.invited = false;
        return true;
    }
}
