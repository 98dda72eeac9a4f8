/*
 * Updates a tab button's count once that year tab has loaded its tournaments. It needs the scene's
 * registered ids, so nothing happens while they are still null.
 */
package calnenix.scene.tournament;

import app.scene.sprite.gui.LabeledButton;

class TournamentSelectedCallback implements TournamentYearTab.TournamentListListener {
	final TournamentsScene owner;
    final LabeledButton button;

	TournamentSelectedCallback(TournamentsScene owner, LabeledButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void onTournamentsLoaded(TournamentYearTab list) {
		if (owner.registeredIds != null) {
			TournamentsScene.TournamentCountUpdater updater = owner.new TournamentCountUpdater(button, list);
			// Counting runs before the text update, so the button shows the fresh count.
			updater.countTournaments();
			updater.updateButtonText();
		}
	}
}
