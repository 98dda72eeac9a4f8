/*
 * Menu dialog for one tournament summary: the constructor renders the title markup from the
 * summary and then adds three labelled buttons whose actions hold a reference back to this dialog.
 * showAchievementDialog sends a player-games request for the summary's tournament id and player,
 * and a listener given both the dialog and the request handles completion.
 */
package calnenix.scene.tournament;

import calnenix.online.request.PlayerGamesRequest;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.menu.support.MenuDialogScene;

public class TournamentAchievementInteractionDialogScene extends MenuDialogScene {

	final TournamentSummary achievement;
	final String url;

	public TournamentAchievementInteractionDialogScene(TournamentSummary achievement) {
		this.achievement = achievement;
		// The url field holds the summary's sanitized name; no web address is built here.
		this.url = achievement.getSanitizedName();

		MarkupBuilder mb = layoutHelper;
		mb.reset();
		mb.appendTournamentEntry(achievement);
		title = mb.toString();

		// The buttons are added only after title has been set from the markup.
		init();
	}

	final void showAchievementDialog() {
		TournamentSummary summary = this.achievement;
		PlayerGamesRequest cmd = new PlayerGamesRequest(summary.tournamentId, summary.player);
		cmd.addListener(new ReplayGamesConfirmListener(this, cmd));
		cmd.execute();
	}

	private void init() {
		addLabelledButton(39, 508, new AchievementDialogConfirmAction(this));
		addLabelledButton(25, 735, new AchievementDialogOpenUrlAction(this));
		addLabelledButton(66, 1091, new AchievementDialogShareAction(this));
	}

	@Override
	protected void setupLayout() {
		super.setupLayout();
		frame.getTitleLabel().setStyle(platform.titleStyle);
	}
}
