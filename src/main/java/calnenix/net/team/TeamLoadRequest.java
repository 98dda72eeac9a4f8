/*
 * Loads one team, either by id or by name, then attaches any tournament titles that follow it in
 * the reply. Both public constructors call the private one, which sets the unused key to -1 or
 * null.
 */
package calnenix.net.team;

import protocol.message.Message;
import protocol.message.MessageBuilder;

import calnenix.game.session.Player;
import calnenix.game.session.Team;
import calnenix.command.ServerCommand;
import calnenix.net.request.PlayerInfoRequest;

public class TeamLoadRequest
        extends ServerCommand {
    private final int teamId;
    private final String name;
    public Team team;

    public TeamLoadRequest(int teamId) {
        this(teamId, null);
    }

    public TeamLoadRequest(String name) {
        this(-1, name);
    }

    private TeamLoadRequest(int teamId, String name) {
        super((byte) 41);

        this.retryTextId = 307;

        this.teamId = teamId;

        this.name = name;
    }

    @Override
    protected Message buildRequest() {
        Message request = createMessage(this.id);
        MessageBuilder body = getBody(request);

        // The id is used when it is positive; otherwise the name is sent. With an id of 0 or less
        // and no name, the body stays empty, as it does for TeamLoadRequest(0).
        if (this.teamId > 0) {
            addIntChild(body, (short) 248, this.teamId);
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

        this.team = PlayerTeamsRequest.parseTeam(this.xmlParser);

        // Each element 239 after the team replaces the titles of the team's player, so the last
        // one wins. The loop ends only when nextTag returns 1.
        int tag = this.xmlParser.nextTag();

        while (true) {
            if (this.xmlParser.matchesTag(tag, (short) 239)) {
                Player player = this.team.teamEntry;
                player.tournamentTitles = PlayerInfoRequest.readTournaments(this.xmlParser, player);
            } else if (tag == 1) {
                break;
            }
            tag = this.xmlParser.nextTag();
        }

        return true;
    }
}
