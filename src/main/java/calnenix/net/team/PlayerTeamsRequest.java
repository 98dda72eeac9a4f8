/*
 * Parses teams out of server replies, both for its own request and as a shared helper for the
 * other team requests. parseTeam builds a Team with fillTeam, which reads the team's attributes,
 * then one player element, then the members element through fillMembers. parseTeams repeats
 * parseTeam for each team element it meets. Each reader method must start with the reader on the
 * start tag of the element it reads.
 */
package calnenix.net.team;

import java.util.ArrayList;

import calnenix.game.session.Race;
import calnenix.game.session.Team;
import calnenix.command.ServerCommand;
import calnenix.net.request.PlayerInfoRequest;
import calnenix.wbxml.WbxmlReader;

public class PlayerTeamsRequest extends ServerCommand {
    public PlayerTeamsRequest() {
        super((byte) 42);
    }

    public static void fillTeam(WbxmlReader reader, Team team) {
        // Attributes 49 and 161 belong to the team start tag, so they are read before nextTag
        // moves on. Attribute 49 indexes TeamState.VALUES directly.
        team.state = Team.TeamState.VALUES[reader.getAttributeInt((short) 49)];
        int count = reader.getAttributeInt((short) 161);
        if (count < 0) {
            throw new RuntimeException("invalid member count " + count);
        }
        // The array length is the declared count; fillMembers fills it in and rejects extra
        // elements.
        team.members = new Team.TeamMember[count];

        int tag = reader.nextTag();
        if (!reader.matchesTag(tag, (short) 61)) {
            throw new RuntimeException("missing required element PLAYER");
        }
        PlayerInfoRequest.readPlayer(reader, team.teamEntry);

        tag = reader.nextTag();
        if (!reader.matchesTag(tag, (short) 252)) {
            throw new RuntimeException("missing required element MEMBERS");
        }
        fillMembers(reader, team);
    }

    /**
     * Reads member elements until the end tag of the element the reader stood on at entry, or
     * until nextTag returns 1. Example: with a declared count of 2, three member elements throw on
     * the third, while one element leaves members[1] null.
     */
    private static void fillMembers(WbxmlReader reader, Team team) {
        Team.TeamMember[] members = team.members;
        short code = reader.getTagCode();
        int elements = 0;
        while (true) {
            int tag = reader.nextTag();
            if (reader.matchesTag(tag, (short) 253)) {
                if (elements >= members.length) {
                    throw new RuntimeException("more MEMBER elements than declared");
                }
                int i = elements + 1;

                // The member at index k gets position k, the number of members read so far, so
                // slots fill in document order.
                Team.TeamMember member = new Team.TeamMember(elements);
                members[member.position] = member;
                member.race = Race.get(reader.getAttributeInt((short) 179));
                member.seat = Team.SeatState.VALUES[reader.getAttributeInt((short) 49)];

                tag = reader.nextTag();
                if (!reader.matchesTag(tag, (short) 61)) {
                    throw new RuntimeException("missing required element PLAYER");
                }
                PlayerInfoRequest.readPlayer(reader, member.player);

                elements = i;
                continue;
            }
            boolean ended = reader.isEndTagOf(tag, code);
            if ((ended) || (tag == 1)) {
                break;
            }
        }
    }

    public static Team parseTeam(WbxmlReader reader) {
        Team team = new Team();
        fillTeam(reader, team);
        return team;
    }

    /**
     * Collects every element 211 until the end tag matching the tag code seen on entry, or until
     * the end of the document.
     */
    public static Team[] parseTeams(WbxmlReader reader) {
        ArrayList<Team> list = new ArrayList<>();

        short code = reader.getTagCode();
        while (!reader.isEndOfDocument()) {
            reader.nextTag();
            if (reader.isStartTag((short) 211)) {
                Team team = parseTeam(reader);
                list.add(team);
                continue;
            }
            if (reader.isEndTagNamed(code)) {
                break;
            }
        }
        return Team.toArray(list);
    }

    @Override
    public boolean isResponseValid() {
        this.xmlParser.setInput(this.response);

        if (!this.xmlParser.seekTag((short) 251, 3)) {
            return false;
        }

        // Replaces the logged player's teams wholesale rather than merging them.
        canvas.loggedPlayer.units = parseTeams(this.xmlParser);

        return true;
    }
}
