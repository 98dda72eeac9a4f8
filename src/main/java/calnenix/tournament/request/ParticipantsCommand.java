/*
 * Requests the participant list of one tournament and parses the JSON text reply into players,
 * plus team entries when the tournament is team-based. The request carries only the tournament id.
 * The reply is read from its participants array, after which participants is sorted by name and
 * entries by the team comparator. A parse or cast failure makes the command report the reply as
 * invalid.
 */
package calnenix.tournament.request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import calnenix.command.TextResponseCommand;
import calnenix.game.session.Player;
import calnenix.game.session.Team;
import calnenix.scene.tournament.Tournament;

public class ParticipantsCommand extends TextResponseCommand {

    public final ArrayList<Player> participants = new ArrayList<>();
    public Map<Integer, ArrayList<Player>> participantsByRound = new HashMap<>();

    private final ArrayList<Team> entries = new ArrayList<>();
    private Map<Integer, ArrayList<Team>> entriesByRound = new HashMap<>();

    private final int tournamentId;
    /**
     * Taken from isTeamBased when built from a Tournament; when true, each parsed player also
     * yields a team entry.
     */
    private final boolean detailed;


    public ParticipantsCommand(Tournament tournament) {this(tournament.getId().intValue(), tournament.isTeamBased());}

    private ParticipantsCommand(int id, boolean full) {
        super((byte) 53);
        tournamentId = id;
        detailed = full;
        retryTextId = 322;
    }

    @Override
    public boolean onTextResponse(String text) {
        try {
            JSONArray jsonParticipants = (JSONArray) ((JSONObject) new JSONParser().parse(text)).get("participants");
            for (int i = 0; i < jsonParticipants.size(); ++i) {
                JSONObject participantData = (JSONObject) jsonParticipants.get(i);
                Player player = Tournament.playerFromJson(participantData);
                // Items the player parser turns into null are skipped, so they add neither a
                // player nor an entry.
                if (player != null) {
                    if (detailed) {
                        player.eliminated = true;
                        Team entry = Tournament.battleFromJson(player, participantData);
                        entries.add(entry);
                    }
                    participants.add(player);
                }
            }
            if (detailed) {
                Collections.sort(entries, Team.COMPARATOR);
            }

            Collections.sort(participants, Player.NAME_COMPARATOR);

            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    @Override
    protected protocol.message.Message buildRequest() {
        protocol.message.Message msg = createMessage(id);
        protocol.message.MessageBuilder builder = addMainElement(msg);
        addIntChild(builder, (short) 242, tournamentId);

        return msg;
    }

}
