/*
 * Holds the data of one tournament round: its grouping into A and B blocks, promotion count, map,
 * end date and a progress state.
 */
package calnenix.scene.tournament;

import java.util.Date;

public class TournamentRound {

	/**
	 * The declaration order matters, because hasStarted compares ordinals, so inserting or moving
	 * a constant changes which states count as started.
	 */
	public enum RoundState {
		IDLE,
		NOTIFY_ROUND_START,
		CREATE_GAMES,
		PLAYING,//from this state on the round counts as started

		EXPIRED,
		GAMES_HAVE_BEEN_CLOSED,
		CREATE_PARTICIPANTS_FOR_NEXT_ROUND,
		NOTIFY_ROUND_END,
		CLOSED
	}

	public String label;
	public int round;

	public Tournament tournament;
	public Date endDate;
	public int participants;
	public int map;

	public int countA;
	public int sizeA;
	public int countB;
	public int sizeB;
	public int promoted;

	public RoundState state = RoundState.IDLE;

	public int getSizeA() {
		return sizeA;
	}

	public int getSizeB() {
		return sizeB;
	}

	public int getCountA() {
		return countA;
	}

	public int getCountB() {
		return countB;
	}

	/**
	 * Total players in the round's games, for example four groups of 8 and two of 6 give 4*8 + 2*6
	 * = 44.
	 */
	public int getPlaying() {
		return getCountA() * getSizeA() + getCountB() * getSizeB();
	}

	public int getPromoted() {
		return promoted;
	}

	public int getRound() {
		return round;
	}

	public void setRound(int round) {
		this.round = round;
	}

	public void setTournament(Tournament tournament) {
		this.tournament = tournament;
	}

	public int getMap() {
		return map;
	}

	public int getParticipants() {
		return participants;
	}

	public RoundState getState() {
		return state;
	}

	/**
	 * True for PLAYING and every state declared after it, such as EXPIRED or CLOSED.
	 */
	public boolean hasStarted() {
		return getState().ordinal() >= RoundState.PLAYING.ordinal();
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Needs tournament to be set, since its name, id and participant number are read. The B part
	 * is left out when sizeB is 0, giving for example "44(8x4+6x2)/64" or just "32(8x4)/64".
	 */
	@Override
	public String toString() {
		return "TournamentRound{" +
				"tournament=" + tournament.getNormalizedName() + "(id:" + tournament.getId() +
				"), round=" + round +
				", state=" + getState() +
				", playing=" + getPlaying() + "(" + getSizeA() + "x" + getCountA() + (getSizeB() == 0 ? "" : ("+" + getSizeB() + "x" + getCountB())) + ")/" + tournament.getParticipantNumber() +
				", promoted=" + getPromoted() +
				", end=" + endDate +
				'}';
	}
}
