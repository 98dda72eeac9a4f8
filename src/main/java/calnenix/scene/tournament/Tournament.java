/*
 * Holds one tournament's settings, state, rounds and winners. fromJson builds it from a JSON map
 * and keeps that map for getIntValue; toDetailedJson writes most fields back under the same keys.
 * Enums travel as ordinals, rounds only in the STARTED and ENDED states, and winners are read only
 * when ENDED. Permission checks read player flags, and a fee can be read from a marker in the
 * story text.
 */
package calnenix.scene.tournament;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.collections.DateUtil;
import app.util.text.StringUtils;
import config.BuildConfig;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import tbs.util.DataAccessor;
import calnenix.audio.Country;
import calnenix.game.session.BasePlayer;
import calnenix.game.session.Player;
import calnenix.game.session.Race;
import calnenix.game.session.Team;

public class Tournament {

    /**
     * The ordinal is the stored value: fromJson indexes values() with the "state" number and
     * toDetailedJson writes ordinal(), so reordering these constants changes what stored numbers
     * mean.
     */
    public static enum TournamentState {

        UNDER_PLANNING(239, false),
        ANNOUNCED(852, true),
        OPEN_FOR_REGISTRATION(853, true),
        CLOSED_FOR_REGISTRATION(854, true),
        STARTED(855, true),
        CANCELLED(-1, false),
        ENDED(856, true);

        public final int textId;
        public final boolean visible;

        private TournamentState(int textId, boolean visible) {
            this.textId = textId;
            this.visible = visible;
        }
    }

    /**
     * Decoded from "type" by ordinal, like the state, so constant order matters.
     */
    public static enum TournamentType {

        OLYMPIC(),
        ROUND_ROBIN(),
    }

    /**
     * Read from "draw_order" by ordinal; new instances default to BY_SCORE_DESC.
     */
    public static enum DrawOrder {

        BY_SCORE_DESC,
        AT_RANDOM,
    }

    /**
     * The argument is normalized again, which leaves an already normalized name unchanged: "My
     * Cup" and "mycup" both end in "?tournament=mycup". A null name throws NullPointerException in
     * toLowerCase.
     */
    public static String buildTournamentUrl(String normalizedName) {
        return BuildConfig.getBaseUrl() + "?tournament=" + normalizeName(normalizedName);
    }

    /**
     * A null map gives a null Player. A missing country is replaced by "UW", so the country field
     * is never null on a returned player.
     */
    public static Player playerFromJson(JSONObject jsonPlayer) {
        Player p = null;
        if (jsonPlayer != null) {
            p = new Player();
            p.id = DataAccessor.getInt(jsonPlayer, "id");
            p.name = DataAccessor.getString(jsonPlayer, "name");
            String country = DataAccessor.getString(jsonPlayer, "country");
            if (null == country) {
                country = "UW";
            }
            p.country = country;
        }
        return p;
    }

    /**
     * Builds a team whose entry copies p, with one member per named seat. Seats default to 2 and
     * become 4 if "p4name" exists, else 3 if "p3name" exists; keys p1name to p3name give 3
     * members. Each member gets a fresh Player holding only the name, and a CONFIRMED seat.
     */
    public static Team battleFromJson(Player p, JSONObject jsonBattle) {
        Team t = null;
        if (jsonBattle != null) {
            t = new Team();
            t.teamEntry.copyFrom(p);
            int seats = 2;
            if (jsonBattle.containsKey("p4name")) {
                seats = 4;
            } else if (jsonBattle.containsKey("p3name")) {
                seats = 3;
            }
            t.createMembers(seats);
            // JSON keys are 1-based while members are 0-based, hence i - 1. A race number outside
            // Race.values() throws ArrayIndexOutOfBoundsException.
            for (int i = 1; i <= seats; i++) {
                Player player = new Player();
                player.name = DataAccessor.getString(jsonBattle, "p" + i + "name");

                Team.TeamMember member = t.members[i - 1];
                member.race = Race.values()[DataAccessor.getInt(jsonBattle, "p" + i + "race")];
                member.player = player;
                member.seat = Team.SeatState.CONFIRMED;
            }
        }
        return t;
    }

    /**
     * Reads every scalar field first; a state, type or draw order number outside its enum throws
     * ArrayIndexOutOfBoundsException. The map is kept in source so getIntValue can read keys that
     * have no field.
     */
    public static Tournament fromJson(JSONObject jsonTournament) {
        Tournament tournament = new Tournament();
        tournament.source = jsonTournament;
        tournament.id = DataAccessor.getInt(jsonTournament, "id");
        tournament.name = DataAccessor.getString(jsonTournament, "name");
        tournament.state = TournamentState.values()[DataAccessor.getInt(jsonTournament, "state")];
        tournament.type = TournamentType.values()[DataAccessor.getInt(jsonTournament, "type")];
        tournament.drawOrder = DrawOrder.values()[DataAccessor.getInt(jsonTournament, "draw_order")];
        tournament.mirrored = DataAccessor.getBoolean(jsonTournament, "mirrored");
        tournament.rated = DataAccessor.getBoolean(jsonTournament, "rated");
        tournament.privacy = DataAccessor.getBoolean(jsonTournament, "privacy");
        tournament.official = DataAccessor.getBoolean(jsonTournament, "official");
        tournament.normalizedName = DataAccessor.getString(jsonTournament, "normalized_name");
        tournament.organizer = playerFromJson(DataAccessor.getPropertyMap(jsonTournament, "organizer"));
        tournament.observer = playerFromJson(DataAccessor.getPropertyMap(jsonTournament, "observer"));
        tournament.startDate = parseDate(DataAccessor.getString(jsonTournament, "start_date"));
        tournament.registrationStartDate = parseDate(DataAccessor.getString(jsonTournament, "registration_start_date"));
        tournament.maxParticipant = DataAccessor.getInt(jsonTournament, "max_participant");
        tournament.registeredParticipant = DataAccessor.getInt(jsonTournament, "registered_participant");
        tournament.participantNumber = DataAccessor.getInt(jsonTournament, "participant_number");
        tournament.playerPerParticipant = DataAccessor.getInt(jsonTournament, "player_per_participant");
        tournament.turnTimeInMin = DataAccessor.getInt(jsonTournament, "turn_time");
        tournament.firstTurnTimeInMin = DataAccessor.getInt(jsonTournament, "first_turn_time");
        tournament.daysPerRound = DataAccessor.getInt(jsonTournament, "days_per_round");
        tournament.minRank = DataAccessor.getInt(jsonTournament, "min_rank");
        tournament.maxRank = DataAccessor.getInt(jsonTournament, "max_rank");
        tournament.races = DataAccessor.getInt(jsonTournament, "races");
        tournament.forumPage = DataAccessor.getInt(jsonTournament, "forum_page");
        tournament.imageUrl = DataAccessor.getString(jsonTournament, "image_url");
        tournament.prizeUrl = DataAccessor.getString(jsonTournament, "prize_url");
        tournament.fow = DataAccessor.getBoolean(jsonTournament, "fow");
        tournament.story = DataAccessor.getString(jsonTournament, "story");
        tournament.maps = DataAccessor.getString(jsonTournament, "maps");
        tournament.championship = DataAccessor.getBoolean(jsonTournament, "championship");

        // Rounds are numbered by their 1-based place in the array. currentRound ends as the last
        // round in PLAYING or CLOSED; with states CLOSED, PLAYING and then another, it becomes 2.
        // If no round matches, it stays 1.
        if (tournament.getState() == TournamentState.STARTED
                || tournament.getState() == TournamentState.ENDED) {
            JSONArray array = DataAccessor.getPropertyList(jsonTournament, "rounds");
            for (int r = 1; r <= array.size(); r++) {
                JSONObject jsonRound = DataAccessor.getPropertyMapAt(array, r - 1);
                TournamentRound round = roundFromJson(jsonRound);
                round.setTournament(tournament);
                round.setRound(r);
                tournament.rounds.add(round);
                if (round.state == TournamentRound.RoundState.PLAYING
                        || round.state == TournamentRound.RoundState.CLOSED) {
                    tournament.currentRound = r;
                }
            }
        }

        // Each winner's score holds its "pos". isTeamBased reads playerPerParticipant, so this
        // block must run after that field is set above.
        if (tournament.getState() == TournamentState.ENDED) {
            JSONArray array = DataAccessor.getPropertyList(jsonTournament, "winners");
            for (int r = 0; r < array.size(); r++) {
                JSONObject jsonWinner = DataAccessor.getPropertyMapAt(array, r);
                Player winner = playerFromJson(jsonWinner);
                winner.eliminated = tournament.isTeamBased();
                winner.score = DataAccessor.getInt(jsonWinner, "pos");
                tournament.winners.add(winner);
            }
        }

        return tournament;
    }

    /**
     * The state is matched by constant name with valueOf, so an unknown name throws
     * IllegalArgumentException. "groupCount" keys go to the size fields and "groupSize" keys to
     * the count fields, the same pairing roundToJson writes.
     */
    private static TournamentRound roundFromJson(JSONObject jsonTournament) {
        TournamentRound round = new TournamentRound();
        round.state = TournamentRound.RoundState.valueOf(DataAccessor.getString(jsonTournament, "state"));
        round.participants = DataAccessor.getInt(jsonTournament, "participants");
        round.promoted = DataAccessor.getInt(jsonTournament, "promoted_participants");
        round.sizeA = DataAccessor.getInt(jsonTournament, "groupCount1");
        round.sizeB = DataAccessor.getInt(jsonTournament, "groupCount2");
        round.countA = DataAccessor.getInt(jsonTournament, "groupSize1");
        round.countB = DataAccessor.getInt(jsonTournament, "groupSize2");

        round.map = DataAccessor.getInt(jsonTournament, "map");
        round.label = DataAccessor.getString(jsonTournament, "map_name");
        round.endDate = parseDate(DataAccessor.getString(jsonTournament, "end_date"));
        return round;
    }

    public static Date parseDate(String date) {
        return DateUtil.parseDate(date);
    }

    /**
     * Lowercases and removes every space character, so "Spring Cup 2" becomes "springcup2"; other
     * whitespace is kept.
     */
    public static String normalizeName(String name) {
        return StringUtils.replace(name.toLowerCase(), " ", "");
    }
    public boolean official;
    public String story;
    public TournamentState state = TournamentState.UNDER_PLANNING;
    public TournamentType type = TournamentType.OLYMPIC;
    public int id;
    public String normalizedName;
    public Player organizer;
    public Player observer;
    public String name;
    public DrawOrder drawOrder = DrawOrder.BY_SCORE_DESC;
    public boolean mirrored;
    public boolean rated;
    public boolean privacy;
    public Date startDate;
    public Date registrationStartDate;
    public int maxParticipant;
    /**
     * transient only affects Java serialization; toDetailedJson writes its registeredCount
     * argument, not this field.
     */
    public transient int registeredParticipant;
    public int participantNumber;
    public int playerPerParticipant;
    public int turnTimeInMin;
    public int firstTurnTimeInMin;
    public int daysPerRound;
    public int minRank;
    public int maxRank;
    public int races;
    public int forumPage;
    public String imageUrl;
    public String prizeUrl;
    public boolean fow;
    public boolean championship;
    public String maps;
    /**
     * 1-based round number, matched against TournamentRound.getRound() by getRound.
     */
    public int currentRound = 1;

    public ArrayList<TournamentRound> rounds;
    public ArrayList<Player> winners;
    public boolean flag;
    /**
     * Any value above 0 makes isRegistered true.
     */
    public int registeredCount;
    /**
     * The map this tournament was read from, for values that have no field of their own.
     */
    private transient JSONObject source;

    /**
     * Both lists start empty, so a new tournament reports 0 rounds and no winners without null
     * checks.
     */
    public Tournament() {
        this.rounds = new ArrayList<TournamentRound>();
        this.winners = new ArrayList<Player>(4);
    }

    /**
     * A null player gives a null value under its key. The country goes in as its iso3166 code only
     * when getCountry returns one.
     */
    private JSONObject playerToJson(BasePlayer player) {
        JSONObject m = null;
        if (player != null) {
            m = new JSONObject();
            m.put("id", player.id);
            m.put("name", player.name);
            Country country = player.getCountry();
            if (country != null) {
                m.put("country", country.iso3166);
            }
        }
        return m;
    }

    /**
     * Writes year-month-day in the default time zone. A new formatter is built per call, so no
     * SimpleDateFormat instance is shared. A null date throws NullPointerException.
     */
    private String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Scans every round and keeps the last whose number equals r; returns null when none does.
     */
    public TournamentRound getRound(int r) {
        TournamentRound tmp = null;
        for (TournamentRound round : getRounds()) {
            if (round.getRound() == r) {
                tmp = round;
            }
        }
        return tmp;
    }

    /**
     * True when any one of the three flags is set. A null player throws NullPointerException.
     */
    public boolean canManage(Player logged) {
        // Bit flags granting tournament management
        boolean isTournamentOrganizer = logged.hasFlag(2L)
                || logged.hasFlag(17592186044416L)
                || logged.hasFlag(65536L);
        return isTournamentOrganizer;
    }

    public void setDaysPerRound(int daysPerRound) {
        this.daysPerRound = daysPerRound;
    }

    /**
     * Requires canManage, then either one of the first two flags or the player's id equal to the
     * observer's or organizer's id. A player with only the third flag counts as staff only as
     * organizer or observer.
     */
    public boolean isStaff(Player p) {
        return canManage(p)
                && (p.hasFlag(2L)
                || p.hasFlag(17592186044416L)
                || (getObserver() != null && p.getId().equals(getObserver().getId()))
                || (getOrganizer() != null && p.getId().equals(getOrganizer().getId())));
    }

    public void setFirstTurnTimeInMin(int firstTurnTimeInMin) {
        this.firstTurnTimeInMin = firstTurnTimeInMin;
    }

    public void setForumPage(int forumPage) {
        this.forumPage = forumPage;
    }

    public void setMaxParticipant(int maxParticipant) {
        this.maxParticipant = maxParticipant;
    }

    public void setMaxRank(int maxRank) {
        this.maxRank = maxRank;
    }

    public void setMinRank(int minRank) {
        this.minRank = minRank;
    }

    public void setTurnTimeInMin(int turnTimeInMin) {
        this.turnTimeInMin = turnTimeInMin;
    }

    public String getMaps() {
        return maps;
    }

    public int getPlayerPerParticipant() {
        return playerPerParticipant;
    }

    public int getDaysPerRound() {
        return daysPerRound;
    }

    /**
     * True only with more than one player per participant; values 0 and 1 both mean not team
     * based.
     */
    public boolean isTeamBased() {
        return getPlayerCountPerParticipant() > 1 ? true : false;
    }

    public DrawOrder getDrawOrder() {
        return drawOrder;
    }

    public int getFirstTurnTimeInMin() {
        return firstTurnTimeInMin;
    }

    public int getForumPage() {
        return forumPage;
    }

    /**
     * With rounds present, returns each round's map in list order. Otherwise "maps" is parsed as a
     * JSON array of numbers, so "[12, 7]" gives [12, 7]. A null or empty string gives an empty
     * list. Malformed text throws ParseException, and an element that is not a Number throws
     * ClassCastException.
     */
    public ArrayList<Integer> getMapIds() throws ParseException {
        ArrayList<Integer> lst = new ArrayList<Integer>();

        if (getRoundCount() > 0) {
            for (TournamentRound round : getRounds()) {
                lst.add(round.getMap());
            }

        } else {
            String sequence = getMaps();
            if (sequence != null && sequence.length() > 0) {
                JSONParser parser = new JSONParser();
                JSONArray array = (JSONArray) parser.parse(sequence);
                for (Object o : array) {
                    lst.add(((Number) o).intValue());
                }
            }
        }
        return lst;
    }

    public void setType(TournamentType type) {
        this.type = type;
    }

    public int getMaxParticipant() {
        return maxParticipant;
    }

    public int getMaxRank() {
        return maxRank;
    }

    public int getMinRank() {
        return minRank;
    }

    public String getNormalizedName() {
        return normalizedName;
    }

    public Player getObserver() {
        return observer;
    }

    /**
     * Picks the date that matters for the current state: registration start when ANNOUNCED, the
     * current round's end when STARTED, the last round's end when ENDED (or the start date with no
     * rounds), and the start date in all other states, UNDER_PLANNING included.
     */
    public Date getRelevantDate() {
        switch (getState()) {
            case ANNOUNCED:
                return registrationStartDate;
            case STARTED:
                // Expects a round numbered currentRound; otherwise getRound returns null and
                // reading endDate throws NullPointerException.
                TournamentRound round = getRound(currentRound);
                return round.endDate;
            case ENDED:
                ArrayList<TournamentRound> rounds = getRounds();
                return rounds.size() > 0 ? rounds.get(rounds.size() - 1).endDate : startDate;
            case CANCELLED:
            case CLOSED_FOR_REGISTRATION:
            case OPEN_FOR_REGISTRATION:
            default:
                return startDate;
        }
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<TournamentRound> getRounds() {
        return rounds;
    }

    public TournamentState getState() {
        return state;
    }

    public TournamentType getType() {
        return type;
    }

    public String getUrl() {
        return buildTournamentUrl(normalizedName);
    }

    public Player getOrganizer() {
        return organizer;
    }

    public int getParticipantNumber() {
        return participantNumber;
    }

    public boolean isRated() {
        return rated;
    }

    public boolean isRegistered() {
        return registeredCount > 0;
    }

    /**
     * An integer from the map the tournament was read from, such as the "uc" entry fee. A value
     * that is not there reads as 0.
     */
    public int getIntValue(String key) {
        // A tournament built by the constructor has no source, so every key reads 0. A value that
        // is not a Number, such as a string, also reads 0, and a fractional number is truncated:
        // 2.9 reads 2.
        Object value = source != null ? source.get(key) : null;
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public int getPlayerCountPerParticipant() {
        return playerPerParticipant;
    }

    public String getPrizeUrl() {
        return prizeUrl;
    }

    public int getRaces() {
        return races;
    }

    public int getRoundCount() {
        // Guards against a null list, since rounds is a public field that can be set to null.
        return rounds == null ? 0 : rounds.size();
    }

    public String getStory() {
        return story;
    }

    public int getTurnTimeInMin() {
        return turnTimeInMin;
    }

    /**
     * The same two states in which fromJson reads rounds and toDetailedJson writes them.
     */
    public boolean hasBegun() {
        return getState() == TournamentState.STARTED
                || getState() == TournamentState.ENDED;
    }

    /**
     * Returns the fee written in the story as "#FEE &lt;number&gt; &lt;abbr&gt;",
     * or 0 when none is found.
     */
    public int getFee(String countryAbbr) {
        int fee = 0;
        if (getStory() != null && getStory().contains("#FEE")) {
            // countryAbbr goes into the pattern as regex text, not quoted. The pattern needs no
            // word boundary after it, so "EU" also matches "#FEE 30 EUR".
            Pattern p = Pattern.compile("#FEE (\\d+) " + countryAbbr);
            Matcher m = p.matcher(getStory());

// if we find a match, get the group
            if (m.find()) {
                // we're only looking for one group, so get it
                fee = Integer.parseInt(m.group(1));
                if (fee <= 0) {
                    fee = 0;
                }
            }

        }
        return fee;
    }

    public boolean isChampionship() {
        return championship;
    }

    public boolean isFow() {
        return fow;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setMaps(String mapLayout) {
        this.maps = mapLayout;
    }

    public boolean isOfficial() {
        return official;
    }

    public JSONObject toJSON() {
        // Writes registered_participant as 0.
        return toDetailedJson(0, Collections.EMPTY_LIST);
    }

    @Override
    public String toString() {
        return "Tournament{" + "id=" + id + ", normalizedName='" + normalizedName + "', state=" + getState() + ", type=" + getType() + ", drawOrder=" + getDrawOrder() + ", registrationStartDate=" + registrationStartDate + ", startDate=" + startDate + ", mirrored=" + mirrored + ", official=" + official + ", fow=" + fow + ", championship=" + championship + ", maps=" + maps + ", maxParticipant=" + maxParticipant + ", participantNumber=" + participantNumber + ", playerPerParticipant=" + playerPerParticipant + ", turnTimeInMin=" + turnTimeInMin + ", firstTurnTimeInMin=" + firstTurnTimeInMin + ", daysPerRound=" + daysPerRound + '}';
    }

    public boolean isActive() {
        // Every state except ENDED counts as active, CANCELLED included.
        return state != TournamentState.ENDED;
    }

    public boolean isPrivate() {
        return privacy;
    }

    public void setDrawOrder(DrawOrder drawOrder) {
        this.drawOrder = drawOrder;
    }

    private JSONObject roundToJson(TournamentRound r) {
        JSONObject jo = new JSONObject();
        // The state goes out by name, which is what roundFromJson reads back with valueOf.
        jo.put("state", r.getState().toString());
        jo.put("participants", r.getParticipants());
        // Written but not read by roundFromJson.
        jo.put("playing_participants", r.getPlaying());
        jo.put("promoted_participants", r.getPromoted());
        jo.put("groupCount1", r.getSizeA());
        jo.put("groupCount2", r.getSizeB());
        jo.put("groupSize1", r.getCountA());
        jo.put("groupSize2", r.getCountB());
        // A round without an end date throws NullPointerException in formatDate.
        jo.put("end_date", formatDate(r.endDate));
        jo.put("map", r.getMap());
        jo.put("map_name", r.getLabel());
        return jo;
    }

    /**
     * Writes the same keys fromJson reads, enums as ordinals, with registered_participant taken
     * from the argument. Both dates go out as year-month-day, and either being null throws
     * NullPointerException. Winners are not written.
     */
    public JSONObject toDetailedJson(int registeredCount, List<TournamentSummary> summaries) {
        JSONObject jo = new JSONObject();
        jo.put("id", getId());
        jo.put("name", getName());
        jo.put("state", getState().ordinal());
        jo.put("type", getType().ordinal());
        jo.put("mirrored", isMirrored());
        jo.put("rated", isRated());
        jo.put("privacy", isPrivate());
        jo.put("official", isOfficial());

        jo.put("normalized_name", getNormalizedName());

        jo.put("organizer", playerToJson(getOrganizer()));
        jo.put("observer", playerToJson(getObserver()));
        jo.put("draw_order", getDrawOrder().ordinal());
        jo.put("start_date", formatDate(startDate));
        jo.put("registration_start_date", formatDate(registrationStartDate));

        jo.put("max_participant", getMaxParticipant());
        jo.put("registered_participant", registeredCount);
        jo.put("participant_number", getParticipantNumber());
        jo.put("player_per_participant", getPlayerCountPerParticipant());

        jo.put("turn_time", getTurnTimeInMin());
        jo.put("first_turn_time", getFirstTurnTimeInMin());
        jo.put("days_per_round", getDaysPerRound());
        jo.put("min_rank", getMinRank());
        jo.put("max_rank", getMaxRank());

        jo.put("races", getRaces());
        jo.put("forum_page", getForumPage());
        jo.put("image_url", getImageUrl());
        jo.put("prize_url", getPrizeUrl());
        jo.put("fow", isFow());
        jo.put("story", getStory());
        jo.put("maps", getMaps());

        jo.put("championship", isChampionship());

        if (getState() == TournamentState.STARTED
                || getState() == TournamentState.ENDED) {
            JSONArray array = new JSONArray();
            // Looks rounds up by number 1 to getRoundCount(). If the numbers do not run 1..n,
            // getRound returns null for a gap and roundToJson throws NullPointerException.
            for (int i = 1; i <= getRoundCount(); i++) {
                TournamentRound round = getRound(i);
                array.add(roundToJson(round));
            }
            jo.put("rounds", array);
        }

        return jo;
    }
}
