/*
 * Requests one tournament's participants and groups the parsed players, plus team entries when
 * detailed, by the round each reached. Every participant also goes into flat lists, but the
 * per-round maps skip round 0. After parsing, each earlier round's list is extended with the lists
 * of all later rounds, so a round holds everyone who reached at least that round. The flat
 * participant list ends sorted by score and each per-round list by name.
 */
package calnenix.tournament.request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import tbs.util.DataAccessor;
import calnenix.command.TextResponseCommand;
import calnenix.game.session.Player;
import calnenix.game.session.Team;
import calnenix.scene.tournament.Tournament;
import calnenix.scene.tournament.TournamentSummary;

public class ParticipantsRoundCommand extends TextResponseCommand {

    public final ArrayList<Player> participants = new ArrayList<>();
    public Map<Integer, ArrayList<Player>> participantsByRound = new HashMap<>();

    private final ArrayList<Team> entries = new ArrayList<>();
    private Map<Integer, ArrayList<Team>> entriesByRound = new HashMap<>();

    private final int tournamentId;
    private final boolean detailed;


    public ParticipantsRoundCommand(Tournament tournament) {this(tournament.getId().intValue(), tournament.isTeamBased());}

    /**
     * From a summary, detailed is true only when more than one participant is counted, not from
     * the team flag.
     */
    public ParticipantsRoundCommand(TournamentSummary tournament) {this(tournament.tournamentId, tournament.participantCount > 1);}

    private ParticipantsRoundCommand(int id, boolean full) {
        super((byte) 53);
        tournamentId = id;
        detailed = full;
        retryTextId = 322;
    }


    /**
     * Round 0 entries stay only in the flat list, and a round's list is created on first use.
     */
    private void addEntry(int round, Team entry) {
        if (round == 0) {
            return;
        }

        ArrayList<Team> entries = entriesByRound.get(round);
        if (entries == null) {
            entries = new ArrayList<>();
            entriesByRound.put(round, entries);
        }
        entries.add(entry);
    }


    private void addParticipant(int round, Player player) {
        if (round == 0) {
            return;
        }

        ArrayList<Player> participants = participantsByRound.get(round);
        if (participants == null) {
            participants = new ArrayList<>();
            participantsByRound.put(round, participants);
        }
        participants.add(player);
    }


    @Override
    public boolean onTextResponse(String text) {
        try {
            JSONArray jsonParticipants = (JSONArray) ((JSONObject) new JSONParser().parse(text)).get("participants");
            int maxRound = 0;

            for (int i = 0; i < jsonParticipants.size(); ++i) {
                JSONObject participantData = (JSONObject) jsonParticipants.get(i);
                Player player = Tournament.playerFromJson(participantData);
                if (player == null) {
                    continue;
                }
                int round = DataAccessor.getInt(participantData, "round");
                // The pos field is optional and defaults to 0 when absent.
                player.position = (participantData.get("pos") != null) ? DataAccessor.getInt(participantData, "pos") : 0;
                // maxRound is the highest round seen. It stays 0 when every participant is in
                // round 0, and then the cumulative merge below is skipped.
                maxRound = Math.max(maxRound, round);

                if (detailed) {
                    player.eliminated = true;
                    Team entry = Tournament.battleFromJson(player, participantData);
                    entries.add(entry);
                    addEntry(round, entry);
                }

                participants.add(player);
                addParticipant(round, player);
            }

            if (detailed) {
                Collections.sort(entries, Team.COMPARATOR);
                if (maxRound != 0) {
                    // The merge walks down from the last round: for maxRound 3, round 2 gains
                    // round 3's entries, then round 1 gains that merged round 2 list, so each list
                    // ends cumulative and sorted.
                    ArrayList entries = entriesByRound.get(maxRound);
                    Collections.sort(entries, Team.COMPARATOR);

                    // each earlier round also lists everyone who reached a later round
                    for (int i = maxRound - 1; i >= 1; --i) {
                        ArrayList sorted = entriesByRound.get(i);
                        sorted.addAll(entries);
                        entries = sorted;
                        Collections.sort(entries, Team.COMPARATOR);
                    }
                }
            }

            // The flat list is ordered by score, while the per-round lists below are ordered by
            // name.
            Collections.sort(participants, Player.SCORE_COMPARATOR);
            if (maxRound != 0) {
                ArrayList participants = participantsByRound.get(maxRound);

                Collections.sort(participants, Player.NAME_COMPARATOR);
                for (int i = maxRound - 1; i >= 1; --i) {
                    ArrayList sorted = participantsByRound.get(i);
                    sorted.addAll(participants);
                    participants = sorted;
                    Collections.sort(participants, Player.NAME_COMPARATOR);
                }
            }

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
