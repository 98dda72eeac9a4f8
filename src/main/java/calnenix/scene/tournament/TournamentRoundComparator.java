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
		// Active tournaments sort before others, earliest date first; others sort latest first.
		// Both dates must be non-null.
		if (first.isActive() != second.isActive()) {
			return first.isActive() ? -1 : 1;
		}
		return first.isActive() ? firstDate.compareTo(secondDate) : secondDate.compareTo(firstDate);
	}
}
