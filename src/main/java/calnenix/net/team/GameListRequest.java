package calnenix.net.team;

import protocol.message.Message;
import protocol.message.MessageBuilder;

import calnenix.game.session.Team;
import calnenix.command.ServerCommand;

public class GameListRequest
        extends ServerCommand {
    private final String name;
    private final int gameId;
    public Team[] games;

    public GameListRequest(int gameId, String name) {
        super((byte) 61);
        this.games = new Team[0];
        this.gameId = gameId;
        this.name = name;
    }

    @Override
    protected Message buildRequest() {
        Message request = createMessage(this.id);
        MessageBuilder body = getBody(request);
        addAttribute(body, (short) 259, this.gameId);
        addAttribute(body, (short) 20, this.name);
        return request;
    }

    @Override
    public boolean isResponseValid() {
        this.xmlParser.setInput(this.response);
        if (!this.xmlParser.seekTag((short) 251, 3)) {
            return false;
        }
        this.games = GameParser.parseGames(this.xmlParser);
        return true;
    }
}
