/*
 * Asks the server to create a team and, on success, adds the server's copy of it to the logged
 * player's teams. buildRequest nests one member element per slot inside the team element.
 * isResponseValid replaces the team field with the parsed reply before appending it.
 */
package calnenix.net.team;

import protocol.message.Message;
import protocol.message.MessageBuilder;

import java.util.ArrayList;

import calnenix.game.session.Player;
import calnenix.game.session.Team;
import calnenix.command.ServerCommand;

public class CreateTeamRequest
        extends ServerCommand {
    public Team team;

    public CreateTeamRequest(Team team) {
        super((byte) 43);
        this.retryTextId = 901;
        this.team = team;
    }

    private MessageBuilder buildMembers() {
        MessageBuilder element = createElement((short) 252);
        // Writes one element 253 per entry of team.members, in array order, so every slot must
        // hold a member whose player is set.
        for (int i = 0; i < this.team.members.length; i++) {
            element.appendChild(buildMember(this.team.members[i]));
        }
        return element;
    }

    private MessageBuilder buildTeam() {
        MessageBuilder element = createElement((short) 211);
        // The team's name, country, league and profile come from teamEntry, so both teamEntry and
        // team.members must be set before buildRequest runs.
        Player player = this.team.teamEntry;
        addAttribute(element, (short) 161, this.team.members.length);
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
        // Race is sent only for a member whose isFirstSlot is true; every other member sends just
        // its player id.
        if (member.isFirstSlot()) {
            addAttribute(element, (short) 179, member.race.ordinal());
        }
        return element;
    }

    @Override
    protected Message buildRequest() {
        Message request = createMessage(this.id);
        getBody(request).appendChild(buildTeam());
        return request;
    }

    @Override
    public boolean isResponseValid() {
        this.xmlParser.setInput(this.response);
        if (!this.xmlParser.seekTag((short) 211, 3)) {
            return false;
        }
        this.team = PlayerTeamsRequest.parseTeam(this.xmlParser);
        // The units array is rebuilt through a list, so the new team lands at its end.
        ArrayList<Team> list = Team.toList(canvas.loggedPlayer.units);
        list.add(this.team);
        canvas.loggedPlayer.units = Team.toArray(list);
        return true;
    }
}
