package calnenix.net.team;

import protocol.message.Message;
import protocol.message.MessageBuilder;

import calnenix.game.session.Player;
import calnenix.game.session.Team;
import calnenix.command.ServerCommand;
import calnenix.net.request.PlayerInfoRequest;

public class GameLoadRequest
        extends ServerCommand {
    private final int gameId;
    private final String name;
    public Team game;

    public GameLoadRequest(int gameId) {
        this(gameId, null);
    }

    public GameLoadRequest(String name) {
        this(-1, name);
    }

    private GameLoadRequest(int gameId, String name) {
        super((byte) 41);

        this.retryTextId = 307;

        this.gameId = gameId;

        this.name = name;
    }

    @Override
    protected Message buildRequest() {
        Message request = createMessage(this.id);
        MessageBuilder body = getBody(request);

        if (this.gameId > 0) {
            addIntChild(body, (short) 248, this.gameId);
        } else if (this.name != null) {
            addTextChild(body, (short) 211, this.name);
        }

        return request;
    }

    @Override
    public boolean isResponseValid() {
        this.xmlParser.setInput(this.response);

        if (!this.xmlParser.seekTag((short) 211, 3)) {
            return false;
        }

        this.game = GameParser.parseGame(this.xmlParser);

        int tag = this.xmlParser.nextTag();

        while (true) {
            if (this.xmlParser.matchesTag(tag, (short) 239)) {
                Player player = this.game.teamEntry;
                player.tournamentTitles = PlayerInfoRequest.readTournaments(this.xmlParser, player);
            } else if (tag == 1) {
                break;
            }
            tag = this.xmlParser.nextTag();
        }

        return true;
    }
}
