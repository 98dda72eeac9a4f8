package calnenix.net.team;

import protocol.message.Message;
import protocol.message.MessageBuilder;

import java.util.ArrayList;

import calnenix.game.session.Player;
import calnenix.game.session.Team;
import calnenix.command.ServerCommand;

public class UpdateGameRequest extends ServerCommand {
    public Team game;

    public UpdateGameRequest(Team game) {
        super((byte) 44);
        this.retryTextId = 901;
        this.game = game;
    }

    private MessageBuilder buildMembers() {
        MessageBuilder element = createElement((short) 252);
        for (int i = 0; i < this.game.members.length; i++) {
            element.appendChild(buildMember(this.game.members[i]));
        }
        return element;
    }

    private MessageBuilder buildGame() {
        MessageBuilder element = createElement((short) 211);
        Player player = this.game.teamEntry;
        addAttribute(element, (short) 3, player.id);
        addAttribute(element, (short) 161, this.game.members.length);
        addAttribute(element, (short) 229, player.country);
        addAttribute(element, (short) 93, player.league.ordinal());
        addAttribute(element, (short) 230, player.leagueLevel);
        addAttribute(element, (short) 238, player.profile);
        element.appendChild(buildMembers());
        return element;
    }

    private MessageBuilder buildMember(Team.TeamMember member) {
        MessageBuilder element = createElement((short) 253);
        addAttribute(element, (short) 143, member.position);
        addAttribute(element, (short) 5, member.player.id);
        addAttribute(element, (short) 49, member.seat.ordinal());
        addAttribute(element, (short) 179, member.race.ordinal());
        return element;
    }

    @Override
    protected Message buildRequest() {
        Message request = createMessage(this.id);
        getBody(request).appendChild(buildGame());
        return request;
    }

    @Override
    public boolean isResponseValid() {
        this.xmlParser.setInput(this.response);
        if (!this.xmlParser.seekTag((short) 211, 3)) {
            return false;
        }
        this.game = GameParser.parseGame(this.xmlParser);

        if (this.game.hasLoggedLeft()) {
            ArrayList<Team> list = Team.toList(canvas.loggedPlayer.units);
            list.remove(this.game);
            canvas.loggedPlayer.units = Team.toArray(list);
            return true;
        }
        // Merge the update into the matching team of the logged player
        Team[] teams = canvas.loggedPlayer.units;
        if (teams != null) {
            for (int i = 0; i < teams.length; i++) {
                if (teams[i].teamEntry.id == this.game.teamEntry.id) {
                    teams[i].mergeFrom(this.game);
                    return true;
                }
            }
        }
        return true;
    }
}
