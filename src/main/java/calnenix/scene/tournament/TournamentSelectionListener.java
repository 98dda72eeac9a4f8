package calnenix.scene.tournament;

import app.scene.sprite.gui.ValueObserver;

class TournamentSelectionListener implements ValueObserver<Tournament> {
	final TournamentListScene owner;

	TournamentSelectionListener(TournamentListScene owner) {
		this.owner = owner;
	}

	@Override
	public void onValueChanged(Tournament tournament) {
		// A null value is ignored. Entries failing isTournament are not passed on either.
		if (tournament == null) {
			return;
		}
		if (owner.isTournament(tournament)) {
			owner.openInteractionDialog(tournament);
		}
	}
}
