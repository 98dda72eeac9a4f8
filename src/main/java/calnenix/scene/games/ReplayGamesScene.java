/*
 * A full-screen scene listing one tournament player's finished games for replay, with a player
 * picker above the list. It can be built from a tournament summary with the player's games already
 * in hand, which then requests the round participants. It can also be built from a tournament with
 * its participants, which then requests the first participant's games. Widgets are built only in
 * load, which is why setPlayerGames checks gameSelector for null. The callback and listener
 * classes get this scene and work through its package-visible fields and methods.
 */
package calnenix.scene.games;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.scene.SceneManager;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ArrayListSpriteModel;
import app.scene.sprite.gui.TitledPanel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;
import calnenix.audio.UiFactory;
import calnenix.game.session.Game;
import calnenix.game.session.Player;
import calnenix.game.ui.GameQueue;
import calnenix.online.request.PlayerGamesRequest;
import calnenix.tournament.request.ParticipantsRoundCommand;
import calnenix.scene.FullscreenScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.game.setup.PlayerSelectPanel;
import calnenix.scene.tournament.Tournament;
import calnenix.scene.tournament.TournamentSummary;

public class ReplayGamesScene extends FullscreenScene {

	GameCategoryList gameList;
	Player player;
	/**
	 * Participants grouped by round id. The map stays empty unless the tournament constructor
	 * supplies one.
	 */
	Map<Integer, ArrayList<Player>> gamesByRoundId = new HashMap<Integer, ArrayList<Player>>();
	ArrayList<Player> tournamentGames = new ArrayList<Player>();
	/**
	 * Players offered in the picker. The summary constructor puts only the summary's player here,
	 * while the tournament constructor uses the participants list itself.
	 */
	ArrayList<Player> displayedGames = new ArrayList<Player>();
	PlayerSelectPanel gameSelector;
	private Sprite2 contentGroup;
	private TitledPanel rootGroup;
	/**
	 * Games shown under the finished header. setPlayerGames replaces this list with the one it is
	 * given.
	 */
	private ArrayList<Game> replayGames = new ArrayList<Game>();
	private final String titleText;
	private final int tournamentId;
	private Tournament tournament;

	public ReplayGamesScene(TournamentSummary tournament, ArrayList<Game> playerGames) {
		gameState.reset();
		gameState.appendTournamentEntry(tournament);
		// gameState is reset, filled with the tournament entry, and read once as text, so the
		// title is fixed for the life of the scene.
		titleText = gameState.toString();

		tournamentId = tournament.tournamentId;

		// The picker starts with only the summary's player, whose games are passed in directly.
		displayedGames.add(tournament.player);
		setPlayerGames(tournament.player, playerGames);

		// The participants request is sent after the player's games are stored, and its result
		// goes to ReplayLoadCallback.
		loadTournamentGames(tournament);
	}

	public ReplayGamesScene(Tournament tournament, ArrayList<Player> participants,
			Map<Integer, ArrayList<Player>> participantsByRoundId) {
		gameState.reset();
		gameState.appendTournamentPlain(tournament);
		titleText = gameState.toString();

		tournamentId = tournament.id;
		this.tournament = tournament;

		// One participants list backs both fields, so a change made through either field shows in
		// the other.
		tournamentGames = participants;
		displayedGames = participants;
		gamesByRoundId = participantsByRoundId;
		// With no participants, nothing is requested and the list shows only its header.
		if (tournamentGames.size() > 0) {
			loadPlayerGames(tournamentGames.get(0));
		}
	}

	private void buildLayout() {
		rootGroup = ui.createRootPanel(this, true);
		// Add the various subviews
		initGameList();
		// initGameList must run first because it builds contentGroup. gameList must exist before
		// refreshGameList reads its model.
		gameList = new ReplayGamesListAdapter(this, this);
		refreshGameList();

		Viewport list = ui.createListViewport();
		list.addChild(gameList);
		// The panel's children are added in this order: the picker row, the list viewport, and a
		// spacer.
		rootGroup.addChild(contentGroup);
		rootGroup.addChild(list);
		rootGroup.addChild(ui.createSpacer());

		// The root panel goes on layer 0. The window button, default button and overlay share
		// layer 2, added in that order.
		addLayerAt(0, rootGroup);
		addLayerAt(2, createWindowButton());

		addLayerAt(2, createDefaultButton());
		addLayerAt(2, ui.createOverlayLayer());
		// updateTitle needs rootGroup, so it runs only after the panel exists.
		updateTitle();
	}

	final void setGameListEnabled(boolean enabled) {
		// gameSelector exists only after load, so this must not be called before then.
		gameSelector.enabled.set(enabled);
	}

	private void initGameList() {

		// -- gameSelectorPanel
		gameSelector = new PlayerSelectPanel(this, "", displayedGames, player, new ReplayPlayerSelectListener(this));

		LayoutBase layout = new LinearLayout();
		layout.setAnchorY(Alignment.CENTER);
		float p = ui.halfLineHeight;
		layout.padding.set(p, 0, p, 0);
		contentGroup = new Sprite2(layout);
		// Width follows the parent, and one spring before and one after the picker take the spare
		// width around it.
		contentGroup.policyWidth = SizeSource.PARENT;
		contentGroup.addSpring();
		contentGroup.addChild(gameSelector);
		contentGroup.addSpring();
	}

	final void loadPlayerGames(Player p) {
		// Games are fetched for this tournament id and player. ReplayListCallback receives this
		// scene, the request and the player.
		PlayerGamesRequest request = new PlayerGamesRequest(tournamentId, p);
		request.addListener(new ReplayListCallback(this, request, p));
		request.execute();
	}

	private void updateTitle() {
		rootGroup.getTitleLabel().setFont(ui.titleFont);
		rootGroup.getTitleLabel().setText(titleText);
	}

	/** Updates the list with the current games */
	final void refreshGameList() {
		// The model list is rebuilt from scratch each time: one FINISHED header followed by every
		// replay game. For example, three games give four rows.
		ArrayListSpriteModel model = (ArrayListSpriteModel) gameList.getModel();
		model.list.clear();

		// Add category header, list of games
		model.list.add(gameList.getCategoryHeader(GameCategoryList.GameCategory.FINISHED));
		model.list.addAll(replayGames);

		// Refresh finished games in the list
		gameList.setFinishedGames(replayGames);
	}

	/**
	 * Shows a dialog for the case when the tournament games have not been kept.
	 */
	public static void showGamesNotKeptDialog(Player player) {
		// The builder is reset, then the player and the player's info are appended. Concatenating
		// b puts its text into the message.
		MarkupBuilder b = new MarkupBuilder();
		b.reset();
		b.appendPlayer(player);
		b.appendPlayerInfo(player);

		DialogScene.createErrorDialog(
				"Unfortunately, the games have not been kept  for the player " + b
						+ ". Starting from now, all tournament games will be kept. "
						+ "Try another player or another tournament.");
	}

	@Override
	public void layout() {
		// In portrait the root panel's background gets the UI top inset as its second size value,
		// and in landscape it gets zero. Both happen before the base layout runs.
		if (SceneManager.get().isPortrait()) {
			rootGroup.setBackgroundSize(0, UiFactory.getInstance().topInset);
		} else {
			rootGroup.setBackgroundSize(0, 0);
		}
		super.layout();
	}

	@Override
	public void load() {
		super.load();
		// Building the widget tree here rather than in a constructor means it happens only once
		// the scene is loaded.
		buildLayout();
	}

	private void loadTournamentGames(TournamentSummary tournament) {
		// The command is built from the summary, and ReplayLoadCallback receives this scene and
		// the command.
		ParticipantsRoundCommand participantsRequest = new ParticipantsRoundCommand(tournament);
		participantsRequest.addListener(new ReplayLoadCallback(this, participantsRequest));
		participantsRequest.execute();
	}

	public void setPlayerGames(Player player, ArrayList<Game> playerGames) {
		this.player = player;
		// Before load, gameSelector is still null. The picker then takes this player when
		// initGameList creates it.
		if (gameSelector != null) {
			gameSelector.setSelectedPlayer(this.player);
		}
		// The list is stored as given and also passed to GameQueue. It is not redrawn here, so
		// refreshGameList must follow for the new games to show once the layout exists.
		replayGames = playerGames;
		GameQueue.setGames(playerGames);
		// The flags are set on the same Game objects that GameQueue and the list hold.
		for (Game game : replayGames) {
			game.replayUseOnly = true;
			game.mapDragged = true;
		}
	}

}
