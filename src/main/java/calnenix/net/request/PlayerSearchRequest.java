/*
 * Searches players by name. The reply holds either one exact player, read into player, or a list,
 * read into players. isResponseValid always returns true, so an empty result leaves player null
 * and players empty.
 */
package calnenix.net.request;

import java.util.ArrayList;
import java.util.List;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.command.ServerCommand;
import calnenix.game.session.Player;

public class PlayerSearchRequest extends ServerCommand {

    private final String searchName;

    public List<Player> players = new ArrayList<>();
    public Player player;

    public PlayerSearchRequest(String name) {
        super((byte) 0x4b);

        searchName = name;
        retryTextId = 381;
    }

    @Override
    protected Message buildRequest() {
        Message request = createMessage(id);
        MessageBuilder builder = addMainElement(request);
        addTextChild(builder, (short) 0x14, searchName);
        return request;
    }

    @Override
    public boolean isResponseValid() {
        // Tries the single-player element first; only when it is absent is the reader reset on the
        // response to look for a list.
        if (xmlParser.seekTag((short) 0x15b, 3)) {
            player = new Player();
            PlayerInfoRequest.readPlayer(xmlParser, player);
        }
        else {
            xmlParser.setInput(response);
            if (xmlParser.seekTag((short) 0x3b, 3)) {
                //if there is a Player Tag, then we have a list with players
                PlayerInfoRequest.readPlayers(xmlParser, players);
            }
        }
        return true;
    }
}
