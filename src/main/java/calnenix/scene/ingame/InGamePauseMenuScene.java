/*
 * Pause menu drawn over a running game. initComponents picks the content. Local games get a fixed
 * set of buttons. Other games get a profile bar in place of the title, buttons chosen by
 * addGameButtons from the turn, map and live state, and a chat button. Button handlers call back
 * into the confirm methods here, and each of these pushes a ConfirmationDialogScene whose buttons
 * get small callback objects holding this menu and the dialog. update refreshes the status button
 * every frame, and closeGame saves the game and discards this menu and the in-game scene.
 */
package calnenix.scene.ingame;

import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import calnenix.net.command.PendingAnswerCommand;
import calnenix.game.session.Game;
import calnenix.game.session.InvitationState;
import calnenix.game.session.PlayerCounters;
import calnenix.city.view.GameMap;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.games.DailyChallengeSolutionDialogScene;
import calnenix.scene.games.FinishedGameInteractionDialogScene;
import calnenix.scene.games.ProfileBarScene;

/**
 * The menu shown when a game is paused.
 * 
 */
public class InGamePauseMenuScene extends GameInBackgroundFullscreenMenuScene {

	private ProfileBarScene infoPanel;
	/**
	 * Set only by addStatusButton. It stays null when that button is not part of the menu, and
	 * update checks for this before touching it.
	 */
	private LabeledButton statusButton;

	/**
	 * Defines the game associated with the given panel.
	 * 
	 * @param game
	 *            the game which will be drawn in the background
	 */
	public InGamePauseMenuScene(Game game) {
		super(game);
		this.title = getText(228);
	}

	/**
	 * Uses the same dialog texts as confirmRestartGame. The confirm callback also gets the game,
	 * so the later seat-reset and new-game steps can reach its map.
	 */
	final void confirmRestartScenario() {
		Game game = this.game;
		ConfirmationDialogScene confirmationDialog = new ConfirmationDialogScene(217, 225);
		confirmationDialog.confirmButton.setActionListener(new RestartScenarioCallback(this, confirmationDialog, game));
		SceneManager.pushScene(confirmationDialog);
	}

	/**
	 * Sends the accept or decline answer, then clears the logged player's alliance invitation and
	 * peaceNoticeReceived. A menu built after this by addDrawButton then offers peace instead of
	 * answering an offer.
	 */
	final void sendPeaceResponse(boolean accept) {
		PendingAnswerCommand cmd = new PendingAnswerCommand(game, accept);
		cmd.showOrSend();
		game.getLoggedPlayer().alliance = InvitationState.NONE;
		game.peaceNoticeReceived = false;
	}

	final void confirmRestartGame() {
		ConfirmationDialogScene confirmationDialog = new ConfirmationDialogScene(217, 225);
		confirmationDialog.confirmButton.setActionListener(new RestartGameCallback(this, confirmationDialog));
		SceneManager.pushScene(confirmationDialog);
	}

	private void addExitButton() {
		// The text id depends on two flags: 674 for local editor games, 215 for other local games
		// and 216 for non-local games. The pictogram also changes in editor mode.
		int id = game.playMode.isLocal() ? (game.editorMode ? 674 : 215) : 216;
		addLocalizedButton(game.editorMode ? 46 : 101, id, new PauseLeaveGameListener(this));
	}

	private void addChallengeButton() {
		GameMap map = game.getMap();
		// Added disabled with no handler. It is enabled only when the logged player has a
		// non-empty replay link for this map's server id. If the solution is unpaid, it opens the
		// solution dialog and is highlighted with an extra icon. Otherwise it gets a different
		// listener and no highlight.
		LabeledButton button = addLocalizedButton(102, 1444, null);
		button.enabled.set(false);

		if (canvas.loggedPlayer.getReplayLink(map.info.serverId).length() > 0) {
			button.enabled.set(true);
			if (!canvas.loggedPlayer.isSolutionPaid()) {
				DailyChallengeSolutionDialogScene solution = new DailyChallengeSolutionDialogScene(game, this);
				button.setActionListener(new ShowSolutionDialogListener(this, solution));
				button.setIcon(platform.iconFrames.getIcon(413));
				platform.setHighlighted(button, true);
			} else {
				button.setActionListener(new LogoutListener(this));
				platform.setHighlighted(button, false);
			}
		}
	}

	private void addOptionsButton() {
		addLocalizedButton(86, 227, new PauseDeleteGameListener(this));
	}

	private void addRematchButton() {
		addButton(86, getText(152), new DeleteGameListener(this));
	}

	private void addEndTurnButton() {
		// Live games with another playable game available get another pictogram, a label made of
		// text 218 plus a fixed suffix, and a separate action.
		if (game.isLiveGame() && game.nextPlayableGameAvailable) {
			addButton(106, getText(218) + " & >>", new PauseEndTurnThenNextGameAction(this));
		} else {
			addLocalizedButton(105, 218, new PauseEndTurnAction(this));
		}
	}

	private void addRequestButton() {
		addLocalizedButton(70, 385, new ExitGameAction(this));
	}

	private void addDrawButton() {
		// Both variants share one pictogram. Which one appears depends on peaceNoticeReceived at
		// the time the menu is built.
		if (game.peaceNoticeReceived) {
			addLocalizedButton(52, 1185, new AnswerPeaceOfferAction(this));
		} else {
			addLocalizedButton(52, 214, new OfferPeaceAction(this));
		}
	}

	private void addRestartButton() {
		addLocalizedButton(78, 217, new ClosePauseMenuAndRestartGameListener(this));
	}

	private void addRestartScenarioButton() {
		addLocalizedButton(78, 217, new ClosePauseMenuAndRestartScenarioListener(this));
	}

	private void addReportButton() {
		addLocalizedButton(41, 1493, new PauseQuitListener(this));
	}

	private void addFriendButton() {
		LabeledButton button = addLocalizedButton(44, 1492, new RequestSaveAction(this));
		button.setText(button.getText() + "\u2004\u2887");
	}

	private void addReplayButton() {
		addButton(90, getText(422), new PauseSettingsListener(this));
	}

	private void addSkipOrKickButton() {
		// Early games use pictogram 51 and text 566, later games use pictogram 75 and text 368.
		// One action class handles both.
		boolean early = game.isEarlyGame();
		int pictogram = early ? 51 : 75;
		int textId = early ? 566 : 368;
		addLocalizedButton(pictogram, textId, new SkipOrKickPlayerAction(this));
	}

	private void addSurrenderButton() {
		addLocalizedButton(53, 233, new PauseSurrenderListener(this));
	}

	private void addStatusButton() {
		statusButton = addLocalizedButton(77, 956, new ShowUndoMenuAction(this));
	}

	/**
	 * Used only for local games. The order of these calls is the order in which the buttons are
	 * appended to the menu list.
	 */
	private void addFinishedGameButtons() {
		addEndTurnButton();
		addStatusButton();
		addReplayButton();
		addRestartButton();
		addRematchButton();
		addExitButton();
	}

	/**
	 * When playerPlaying is false, only the options button comes before the live-game part.
	 * Otherwise: status on the user's own turn, or the optional request and skip/kick buttons;
	 * then the map-dependent challenge, restart-scenario or draw button; then surrender. The exit
	 * button is always added last.
	 */
	private void addGameButtons() {
		if (!game.playerPlaying) {
			addOptionsButton();
		} else {
			if (game.isMyTurn()) {
				addStatusButton();
			} else {
				if (game.nextPlayableGameAvailable)
					addRequestButton();
				if (game.isWaitingForOthers())
					addSkipOrKickButton();
			}
			// Special maps show the challenge button only when the map owner id equals the logged
			// player's first winner id. They also get the restart scenario button instead of the draw
			// button.
			if (game.getMap().isSpecial()) {
				if (game.getMap().info.serverId == canvas.loggedPlayer.getFirstWinnerId())
					addChallengeButton();
				addRestartScenarioButton();
			} else {
				addDrawButton();
			}
			addSurrenderButton();
		}
		if (game.isLiveGame()) {
			// Shown only once the current turn has recorded actions.
			if (game.actionsInTurn.size() > 0) {
				addFriendButton();
			}
			if (game.isReplayAvailable()) {
				addReportButton();
			}
			Game game = this.game;
			if (!game.fow && !game.rated) {
				// The dialog is loaded here only to build its notes button, which is then appended
				// to this menu's list. This happens only in live games where neither fow nor rated
				// is set.
				FinishedGameInteractionDialogScene notes = new FinishedGameInteractionDialogScene(game);
				notes.load();
				removeInputHandler(notes.notesButton);
			}
		}
		addExitButton();
	}

	final void confirmExit() {
		ConfirmationDialogScene confirmationDialog = new ConfirmationDialogScene(227, 224);
		confirmationDialog.confirmButton.setActionListener(new ConfirmSaveGameAction(this, confirmationDialog));
		SceneManager.pushScene(confirmationDialog);
	}

	final void confirmPeaceOffer() {
		ConfirmationDialogScene confDialog = new ConfirmationDialogScene(151, 519);
		confDialog.confirmButton.setActionListener(new AcceptPeaceCallback(this, confDialog));
		confDialog.cancelButton.setActionListener(new DeclinePeaceCallback(this, confDialog));
		SceneManager.pushScene(confDialog);
	}

	final void leaveGame() {
		// gameSpeed counts the confirmations left. While it is positive, leaving shows a dialog
		// and decrements and saves the count, even if the dialog is then cancelled. Starting from
		// 2, the next two exits ask first and the third closes the game at once.
		if (canvas.settings.gameSpeed > 0) {
			String reason = (game.playMode.isLocal() ? getText(220) : getText(221)) + "\n" + getText(1034);
			ConfirmationDialogScene confirmationDialog = new ConfirmationDialogScene(getText(106), reason);
			confirmationDialog.confirmButton.setActionListener(new MainMenuExitCallback(this, confirmationDialog));
			SceneManager.pushScene(confirmationDialog);
			canvas.settings.gameSpeed--;
			canvas.settings.save();
		} else {
			closeGame();
		}
	}

	final void confirmOfferPeace() {
		ConfirmationDialogScene confirmationDialog = new ConfirmationDialogScene(151, 214);
		confirmationDialog.confirmButton.setActionListener(new OfferPeaceCallback(this, confirmationDialog));
		SceneManager.pushScene(confirmationDialog);
	}

	final void confirmSurrender() {
		ConfirmationDialogScene confDialog = new ConfirmationDialogScene(233, 223);
		confDialog.confirmButton.setActionListener(new SurrenderCallback(this, confDialog));
		SceneManager.pushScene(confDialog);
	}

	@Override
	protected void initComponents() {
		super.initComponents();
		// Local games clear extraButton, so addLayers adds no chat button. Both branches end by
		// creating the footer button.
		if (game.playMode.isLocal()) {
			addFinishedGameButtons();
			extraButton = null;
		} else {
			infoPanel = new ProfileBarScene(this);
			menuPanel.removeTitleLabel();
			menuPanel.addChildWithPriority(0, infoPanel);

			// add dynamic buttons according to the game mode
			addGameButtons();

			// The turn position is read now, so the chat handler keeps the value from when the
			// menu was built.
			short positionInTurn = game.positionInTurn;
			LabeledButton chat = platform.createChatButton(this, new PauseRefreshListener(this, positionInTurn));
			this.extraButton = chat;

		}
		footerButton = platform.createFooterButton(this);
	}

	@Override
	public void update(int dt) {
		super.update(dt);
		if (statusButton != null) {
			PlayerCounters player = canvas.loggedPlayer;
			// The label is rebuilt from text 956 every frame. Moderators get a fixed suffix;
			// others get a bracketed count when they have notifications, so 3 gives the text
			// followed by " (3)". The parent layout is invalidated because the label width can
			// change.
			String text = getText(956).trim();
			if (player.hasModRights()) {
				text += ("\u2004\u281f");
			} else if (player.notificationCount > 0) {
				text += ("\u2004(" + player.notificationCount + ")");
			}
			statusButton.setText(text);
			statusButton.enabled.set(game.hasPendingActions());
			statusButton.invalidateParentLayout();
		}
	}

	/**
	 * Saves the game if needed, then closes this menu and the in-game scene.
	 */
	public void closeGame() {
		// Callers close their confirmation dialog before calling this, as MainMenuExitCallback
		// does.
		game.saveIfNeeded();
		// discard the 'in game' menu
		discard();
		game.inGameScene.discard();
	}

}
