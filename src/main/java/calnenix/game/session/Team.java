/*
 * Models a team as a player entry for the team itself plus up to four member slots. Slot 0 is the
 * leader. Each slot holds a player, a seat state and a race. Membership and invitation queries all
 * go through findMember, which matches by player id. The helpers that take no player apply these
 * queries to the logged-in player from the canvas. The team serializes as a format code, a state
 * index, the team entry and then the members. readFrom expects exactly the order that writeTo
 * produces. mergeFrom replaces state and members only when both team entries share an id.
 */
package calnenix.game.session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import app.LegacyEnum;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import tbs.util.Version;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;

public class Team extends ByteSerializer implements Marker {

    public static final Comparator<Team> COMPARATOR = new RankedNameComparator();

    /**
     * Indexed by seat 0 to 7, and each entry is 1 or 2.
     */
    public static final byte[] SEAT_SIDES = {1, 2, 2, 1, 2, 1, 1, 2};

    /**
     * Pairs seats 0/1, 2/3, 4/5 and 6/7, so each seat maps to the other seat in its pair. Applying
     * it twice gives back the original seat, as in 4 → 5 → 4.
     */
    public static final byte[] PARTNER_SEATS = { 1, 0, 3, 2, 5, 4, 7, 6 };

    /**
     * Written first by writeTo and checked first by readFrom. A stream with any other code is
     * rejected with an exception before any field is read.
     */
    private static final Version FORMAT = Version.V1_0_0;
    public static final Team[] EMPTY = new Team[0];

    /**
     * Stands for the team itself. Its id drives equals, hashCode, getId, isCreated and the id
     * match in mergeFrom.
     */
    public final Player teamEntry;
    /**
     * Slot 0 is the leader for isLeader, getLeaderSlot and getPlayerIdMask.
     */
    public TeamMember[] members;
    public TeamState state;


    /**
     * Serialized as its ordinal written as an int. The separate code field is not used by read or
     * writeTo.
     */
    public static class TeamState extends LegacyEnum {

        public static final TeamState PENDING = new TeamState("PENDING", 0, 885);
        public static final TeamState READY_TO_PLAY = new TeamState("READY_TO_PLAY", 1, 886);
        public static final TeamState IN_USE = new TeamState("IN_USE", 2, 887);
        public static final TeamState DISBANDED = new TeamState("DISBANDED", 3, 888);
        public static final TeamState[] VALUES = {PENDING, READY_TO_PLAY, IN_USE, DISBANDED};

        public final int code;

        public TeamState(String name, int ordinal, int code) {
            super(name, ordinal);
            this.code = code;
        }

        /**
         * Reads a full int, unlike SeatState, which reads a single byte. Any index outside 0 to 3
         * throws.
         */
        public static TeamState read(ByteArrayReader reader) {
            int index = reader.readInt();
            if (index < 0 || index >= VALUES.length) {
                throw new RuntimeException("Invalid team state:" + index);
            }
            return VALUES[index];
        }
    }


    public static class TeamMember extends ByteSerializer {

        public static final TeamMember[] EMPTY = new TeamMember[0];

        /**
         * Position in team range (0-based).
         */
        public final int position;

        public Player player;
        public SeatState seat;
        public Race race;

        /**
         * A new slot starts CLOSED with an empty Player and an invalid race. Callers such as
         * createMembers then set the seat.
         */
        public TeamMember(int position) {
            this.position = position;
            this.player = new Player();
            this.seat = SeatState.CLOSED;
            this.race = Race.Invalid;
        }

        @Override
        public void readFrom(ByteArrayReader reader) {
            // Each member record starts with a marker byte of 1, written by writeTo. Any other
            // value aborts the read.
            if (1 != reader.readByte()) {
                throw new RuntimeException();
            }
            this.player.readFrom(reader);
            this.seat = SeatState.read(reader);
            this.race = Race.readFrom(reader);
        }

        public boolean isFirstSlot() {
            return this.position == 0;
        }

        public boolean isLoggedPlayer() {
            // Compares by player id, so a different Player object with the same id still counts as
            // the logged player.
            return this.player != null
                    && UiFactory.getInstance().canvas.loggedPlayer.id == this.player.id;
        }

        @Override
        public String toString() {
            return "Member{position=" + this.position
                    + ", player=" + this.player
                    + ", seat=" + this.seat
                    + ", race=" + this.race + "}";
        }

        @Override
        public void writeTo(ByteArrayWriter writer) {
            writer.writeByte((byte) 1);
            this.player.writeTo(writer);
            this.seat.write(writer);
            this.race.writeTo(writer);
        }
    }


    public static class SeatState extends LegacyEnum {

        public static final SeatState CLOSED = new SeatState("CLOSED", 0, 889);
        public static final SeatState INVITED = new SeatState("INVITED", 1, 890);
        public static final SeatState CONFIRMED = new SeatState("CONFIRMED", 2, 891);
        public static final SeatState REFUSED = new SeatState("REFUSED", 3, 892);
        public static final SeatState LEFT = new SeatState("LEFT", 4, 893);
        public static final SeatState[] VALUES = {CLOSED, INVITED, CONFIRMED, REFUSED, LEFT};

        public final int code;

        public SeatState(String name, int ordinal, int code) {
            super(name, ordinal);
            this.code = code;
        }

        public void write(ByteArrayWriter writer) {
            writer.writeByte((byte) this.ordinal());
        }

        public static SeatState read(ByteArrayReader reader) {
            // readByte gives a signed value, so a byte above 127 arrives negative and is rejected
            // like any index past 4.
            int index = reader.readByte();
            if (index < 0 || index >= VALUES.length) {
                throw new RuntimeException("Invalid seat state:" + index);
            }
            return VALUES[index];
        }
    }


    public enum TeamRelation {
        FRIEND,
        ENEMY
    }


    /**
     * A new team is PENDING with no members, and its entry is marked eliminated until data is read
     * or merged into it.
     */
    public Team() {
        this.teamEntry = new TeamEntryPlayer(this);
        this.state = TeamState.PENDING;
        this.members = TeamMember.EMPTY;
        this.teamEntry.eliminated = true;
    }

    public static ArrayList<Team> toList(Team[] teams) {
        ArrayList<Team> list = new ArrayList<>();
        Collections.addAll(list, teams);
        return list;
    }

    public static Team[] toArray(ArrayList<Team> list) {
        if (list.size() == 0) {
            // An empty list returns the shared EMPTY array rather than a new zero-length one.
            return EMPTY;
        }
        Team[] result = new Team[list.size()];
        list.toArray(result);
        return result;
    }

    private void writeMembers(ByteArrayWriter writer) {
        writer.writeInt(this.members.length);
        for (TeamMember member : this.members) {
            member.writeTo(writer);
        }
    }

    public static CalneNixCanvas getCanvas() {
        return UiFactory.getInstance().canvas;
    }

    /**
     * Needs a size from 1 to 4. createMembers rejects anything outside 0 to 4, and slot 0 must
     * exist to hold the logged player as confirmed leader.
     */
    public static Team createOwnTeam(int size) {
        Team team = new Team();
        team.createMembers(size);
        Team.TeamMember leader = team.members[0];
        leader.player = UiFactory.getInstance().canvas.loggedPlayer;
        leader.seat = SeatState.CONFIRMED;
        leader.race = Race.Sapiens;
        return team;
    }

    public static byte partnerSeat(int seat) {
        // A seat outside 0 to 7 throws an index exception.
        return PARTNER_SEATS[seat];
    }

    public int getSize() {
        return this.members.length;
    }

    public void mergeFrom(Team other) {
        // A team with a different id is ignored. On a match, the other team's members array is
        // assigned itself, so both teams then hold the same array.
        if (this.teamEntry.id == other.teamEntry.id) {
            this.teamEntry.copyFrom(other.teamEntry);
            this.state = other.state;
            this.members = other.members;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Requires the exact Team class, so a subclass instance is never equal even with the same
        // entry.
        if (other != null && Team.class == other.getClass()) {
            Team otherTeam = (Team) other;
            return this.teamEntry.equals(otherTeam.teamEntry);
        }
        return false;
    }

    public boolean isLoggedLeader() {
        return this.isLeader(getCanvas().loggedPlayer);
    }

    public Integer getId() {
        return this.teamEntry.getId();
    }

    /**
     * Combines the team's access mask with the leader's access rights.
     */
    public long getPlayerIdMask() {
        // ORs the bits together. For example, team rights 0b0100 and leader rights 0b0001 give
        // 0b0101. With no members, or a null slot 0, only the team's own rights are returned.
        return this.teamEntry.accessRights
                | (this.members.length > 0 && this.members[0] != null
                        ? this.members[0].player.accessRights : 0L);
    }

    public TeamMember findMember(Player player) {
        // Skips null slots and returns the first id match, or null when none matches.
        for (TeamMember member : this.members) {
            if (member != null && member.player.id == player.id) {
                return member;
            }
        }
        return null;
    }

    @Override
    public int hashCode() {
        return this.teamEntry.hashCode();
    }

    public TeamMember getLeaderSlot() {
        return this.members.length > 0 ? this.members[0] : null;
    }

    public boolean hasDeclined(Player player) {
        TeamMember member = this.findMember(player);
        if (member != null) {
            SeatState seat = member.seat;
            // Both a refusal and a departure count as declining, but an INVITED or CLOSED seat
            // does not.
            if (seat == SeatState.REFUSED
                    || seat == SeatState.LEFT) {
                return true;
            }
        }
        return false;
    }

    public boolean isCreated() {
        return this.teamEntry.hasValidId();
    }

    public TeamMember findLoggedMember() {
        return this.findMember(getCanvas().loggedPlayer);
    }

    public boolean isLeader(Player player) {
        // Only slot 0 is checked, so a matching player in any other slot is not the leader.
        return this.members.length > 0
                && this.members[0] != null
                && this.members[0].player.id == player.id;
    }

    public ArrayList<TeamMember> getMembersExceptLogged() {
        ArrayList<TeamMember> result = new ArrayList<>();
        for (TeamMember member : this.members) {
            if (!member.isLoggedPlayer()) {
                result.add(member);
            }
        }
        return result;
    }

    public boolean isInvited(Player player) {
        TeamMember member = this.findMember(player);
        return member != null && member.seat == SeatState.INVITED;
    }

    public boolean hasLoggedDeclined() {
        return this.hasDeclined(getCanvas().loggedPlayer);
    }

    public boolean hasLeft(Player player) {
        TeamMember member = this.findMember(player);
        return member != null && member.seat == SeatState.LEFT;
    }

    public boolean isLoggedInvited() {
        return this.isInvited(getCanvas().loggedPlayer);
    }

    public boolean isMember(Player player) {
        return this.findMember(player) != null;
    }

    public boolean hasLoggedLeft() {
        return this.hasLeft(getCanvas().loggedPlayer);
    }

    public boolean isLoggedMember() {
        return this.isMember(getCanvas().loggedPlayer);
    }

    public boolean hasLoggedMember() {
        return isLoggedMember();
    }

    /**
     * A team takes part while it is ready to play or in use.
     */
    public boolean isPresent() {
        return isInUseOrReady();
    }

    public boolean isInUseOrReady() {
        TeamState state = this.state;
        return state == TeamState.READY_TO_PLAY
                || state == TeamState.IN_USE;
    }

    public void createMembers(int size) {
        // This allows 0 to 4 slots, a wider range than isValidTeamSize's 2 to 4. Every slot,
        // including the leader's, starts as INVITED.
        if (size < 0 || size > 4) {
            throw new RuntimeException("Invalid team size:" + size);
        }
        this.members = new TeamMember[size];
        for (int i = 0; i < this.members.length; i++) {
            this.members[i] = new TeamMember(i);
            this.members[i].seat = SeatState.INVITED;
        }
    }

    @Override
    public String toString() {
        return "Team{state=" + this.state
                + ", team=" + this.teamEntry
                + ", members=" + Arrays.toString(this.members) + "}";
    }

    public static ArrayList<Team> filterByTeamSize(Team[] teams, int targetSize) {
        ArrayList<Team> list = Team.toList(teams);
        // An invalid target size skips filtering, so the full list is returned. For sizes [2, 3,
        // 2] and target 2, the result is [2, 2].
        if (Team.isValidTeamSize(targetSize)) {
            // The loop walks backwards so that remove(idx) only shifts entries already checked.
            for (int idx = list.size() - 1; idx >= 0; idx--) {
                if (list.get(idx).getSize() != targetSize) {
                    list.remove(idx);
                }
            }
        }
        return list;
    }

    private void readMembers(ByteArrayReader reader) {
        int size = reader.readInt();
        if (size < 0 || size > 4) {
            throw new RuntimeException("Invalid team size:" + size);
        }
        // Members are read into a local array and assigned only at the end, so a failed read
        // leaves the previous members in place.
        TeamMember[] members = new TeamMember[size];
        for (int i = 0; i < members.length; i++) {
            TeamMember member = new TeamMember(i);
            member.readFrom(reader);
            members[i] = member;
        }
        this.members = members;
    }

    public boolean sharesMemberWith(Team other) {
        // Checks each of the other team's players against this team's slots by id.
        for (TeamMember member : other.members) {
            if (this.isMember(member.player)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void readFrom(ByteArrayReader reader) {
        // The fields are read in the same order writeTo writes them: format code, state index,
        // team entry, then member count and members.
        if (reader.readInt() != FORMAT.toCode()) {
            throw new RuntimeException();
        }
        this.state = TeamState.read(reader);
        this.teamEntry.readFrom(reader);
        this.readMembers(reader);
    }

    @Override
    public void writeTo(ByteArrayWriter writer) {
        writer.writeInt(FORMAT.toCode());
        writer.writeInt(this.state.ordinal());
        this.teamEntry.writeTo(writer);
        this.writeMembers(writer);
    }

    public static boolean isValidTeamSize(int size) {
        // Teams of 2, 3 or 4 are valid. filterByTeamSize relies on this to decide whether to
        // filter at all.
        return size >= 2 && size <= 4;
    }
}
