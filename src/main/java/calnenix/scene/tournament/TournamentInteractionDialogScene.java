/*
 * Menu dialog listing the actions for one tournament, where which buttons appear depends on the
 * tournament state, a build flag and the logged-in player's rights. The constructor renders the
 * title, adds the buttons in init, and only then creates the copy-name callback.
 * runTournamentAction sends a participants-round command whose completion listener receives both
 * this dialog and the command.
 */
package calnenix.scene.tournament;

import config.BuildConfig;
import app.platform.TextInputDialog;
import tbs.scene.animation.property.BooleanProperty;
import calnenix.tournament.request.ParticipantsRoundCommand;
import calnenix.game.session.Player;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.menu.support.MenuDialogScene;
import calnenix.scene.tournament.Tournament.TournamentState;

/**
 * Menu dialog with the actions available for a tournament.
 */
public class TournamentInteractionDialogScene extends MenuDialogScene {

	final Tournament tournament;
	final String url;
	int selectedIndex = 0;
	final TextInputDialog.DialogCallback listener;

	public TournamentInteractionDialogScene(Tournament tournament) {
		this.tournament = tournament;
		this.url = tournament.getUrl();

		MarkupBuilder mb = layoutHelper;
		mb.reset();
		mb.appendTournamentTitled(tournament);
		title = mb.toString();

		init();

		listener = new CopyTournamentNameCallback(this);
	}

	final void runTournamentAction() {
		ParticipantsRoundCommand command = new ParticipantsRoundCommand(tournament);
		command.addListener(new TournamentReplayCallback(this, command));
		command.execute();
	}

	private void init() {
		// Only enabled for started or ended tournaments.
		BooleanProperty gamesAction = addLabelledButton(39, 508, new ArchivedGamesAction(this)).enabled;
		TournamentState state = tournament.state;
		gamesAction.set(state == TournamentState.ENDED || state == TournamentState.STARTED);

		// The open-URL button is added only when the build configuration enables it.
		if (BuildConfig.openUrlEnabled) {
			addLabelledButton(25, 735, new OpenUrlAction(this));
		}
		addLabelledButton(66, 1091, new ShareTournamentAction(this));

		final Player loggedPlayer = canvas.loggedPlayer;
		// Copy As New is offered only to players the tournament reports as able to manage it.
		if (tournament.canManage(loggedPlayer)) {
			addButtonWithText(57, "Copy As New", new RenameTournamentAction(this));
		}

		// Staff always get the properties button; the two buttons below are added on top of it.
		if (tournament.isStaff(loggedPlayer)) {
			addLabelledButton(87, 273, new ShowPropertiesAction(this));
			// Announce and Delete are offered only while the tournament is still under planning,
			// so staff in any other state see just the properties button.
			if (tournament.getState() == TournamentState.UNDER_PLANNING) {
				addButtonWithText(36, "Announce", new AnnounceTournamentAction(this, this));
				addButtonWithText(86, "Delete", new TournamentDeleteAction(this, this));
			}
		}
	}

	@Override
	protected void setupLayout() {
		super.setupLayout();
		frame.getTitleLabel().setStyle(platform.titleStyle);
	}
}
