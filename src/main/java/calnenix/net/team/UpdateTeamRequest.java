/*
 * Sends a changed team to the server and applies the server's copy to the logged player's teams.
 * Unlike creation, the team element carries the team id instead of its name. Each member carries
 * position, seat and race as well as the player id. The reply either removes the team or merges it
 * into the stored one.
 */
package calnenix.net.team;

import protocol.message.Message;
import protocol.message.MessageBuilder;

import java.util.ArrayList;

import calnenix.game.session.Player;
import calnenix.game.session.Team;
import calnenix.command.ServerCommand;

public class UpdateTeamRequest extends ServerCommand {
    public Team team;

    public UpdateTeamRequest(Team team) {
        super((byte) 44);
        this.retryTextId = 901;
        this.team = team;
    }

    private MessageBuilder buildMembers() {
        MessageBuilder element = createElement((short) 252);
        for (int i = 0; i < this.team.members.length; i++) {
            element.appendChild(buildMember(this.team.members[i]));
        }
        return element;
    }

    private MessageBuilder buildTeam() {
        MessageBuilder element = createElement((short) 211);
        Player player = this.team.teamEntry;
        // The id from teamEntry picks the team to change. Every member must have a non-null seat
        // and race, since buildMember reads their ordinals.
        addAttribute(element, (short) 3, player.id);
        addAttribute(element, (short) 161, this.team.members.length);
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

        // List.remove drops the first stored team equal to the parsed one under Team.equals; if
        // none matches, the list is unchanged.
        if (this.team.hasLoggedLeft()) {
            ArrayList<Team> list = Team.toList(canvas.loggedPlayer.units);
            list.remove(this.team);
            canvas.loggedPlayer.units = Team.toArray(list);
            return true;
        }
        // Merge the update into the matching team of the logged player
        Team[] teams = canvas.loggedPlayer.units;
        // Teams match by teamEntry id, and the stored object is updated in place through
        // mergeFrom, so anything holding that object sees the change. With no match or no stored
        // teams, nothing changes, but the reply still counts as valid.
        if (teams != null) {
            for (int i = 0; i < teams.length; i++) {
                if (teams[i].teamEntry.id == this.team.teamEntry.id) {
                    teams[i].mergeFrom(this.team);
                    return true;
                }
            }
        }
        return true;
    }
}
