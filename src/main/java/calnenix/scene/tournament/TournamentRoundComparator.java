package calnenix.scene.tournament;

import java.util.Comparator;
import java.util.Date;

class TournamentRoundComparator implements Comparator<Tournament> {
	final TournamentListScene owner;

	TournamentRoundComparator(TournamentListScene owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Tournament first, Tournament second) {
		final Date firstDate = first.getRelevantDate();
		final Date secondDate = second.getRelevantDate();
		// the pinned tournament always sorts first
		if (first.getId().intValue() == TournamentListScene.sequence) {
			return -1;
		}
		if (second.getId().intValue() == TournamentListScene.sequence) {
			return 1;
		}
		// Active tournaments sort earliest date first and others latest first. The order is picked
		// from the first argument only, and both dates must be non-null.
		return first.isActive() ? firstDate.compareTo(secondDate) : secondDate.compareTo(firstDate);
	}
}
