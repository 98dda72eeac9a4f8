package calnenix.net.team;

import protocol.message.Message;
import protocol.message.MessageBuilder;

import java.util.ArrayList;

import calnenix.game.session.Player;
import calnenix.game.session.Team;
import calnenix.command.ServerCommand;

public class AddGameRequest
        extends ServerCommand {
    public Team game;

    public AddGameRequest(Team game) {
        super((byte) 43);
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
        addAttribute(element, (short) 161, this.game.members.length);
        addAttribute(element, (short) 20, player.name);
        addAttribute(element, (short) 229, player.country);
        addAttribute(element, (short) 93, player.league.ordinal());
        addAttribute(element, (short) 230, player.leagueLevel);
        addAttribute(element, (short) 238, player.profile);
        element.appendChild(buildMembers());
        return element;
    }

    private MessageBuilder buildMember(Team.TeamMember member) {
        MessageBuilder element = createElement((short) 253);
        addAttribute(element, (short) 5, member.player.id);
        if (member.isFirstSlot()) {
            addAttribute(element, (short) 179, member.race.ordinal());
        }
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
        ArrayList<Team> list = Team.toList(canvas.loggedPlayer.units);
        list.add(this.game);
        canvas.loggedPlayer.units = Team.toArray(list);
        return true;
    }
}
