/*
 * Searches for teams by size and name, and keeps the matches the server returns in teams.
 */
package calnenix.net.team;

import protocol.message.Message;
import protocol.message.MessageBuilder;

import calnenix.game.session.Team;
import calnenix.command.ServerCommand;

public class TeamSearchRequest
        extends ServerCommand {
    private final String name;
    private final int teamSize;
    public Team[] teams;

    public TeamSearchRequest(int teamSize, String name) {
        super((byte) 61);
        // Starts as an empty array, so reading it before a valid reply gives zero teams rather
        // than null.
        this.teams = new Team[0];
        this.teamSize = teamSize;
        this.name = name;
    }

    @Override
    protected Message buildRequest() {
        Message request = createMessage(this.id);
        MessageBuilder body = getBody(request);
        addAttribute(body, (short) 259, this.teamSize);
        addAttribute(body, (short) 20, this.name);
        return request;
    }

    @Override
    public boolean isResponseValid() {
        this.xmlParser.setInput(this.response);
        // Parsing starts at element 251 and reuses the shared team list parser.
        if (!this.xmlParser.seekTag((short) 251, 3)) {
            return false;
        }
        this.teams = PlayerTeamsRequest.parseTeams(this.xmlParser);
        return true;
    }
}
