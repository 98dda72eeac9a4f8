/*
 * Full-screen editor for a tournament's settings. It is reached through showWithMaps, which loads
 * each listed map before pushing the scene; load then builds a dialog holding a scrolling list.
 * Each property row writes its value straight into the shared tournament object, while changes
 * reach the server only when requestRefresh sends a save command. Before the start, the list holds
 * editable settings and a map list; after it, read-only settings and one expandable group per
 * round. The exit button asks for confirmation first, because unsaved edits are lost.
 */
package calnenix.scene.tournament;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.scene.SceneManager;
import app.scene.sprite.gui.TitledPanel;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.viewport.Viewport;
import calnenix.command.ServerCommand;
import calnenix.net.map.SavedGameRequest;
import calnenix.tournament.request.TournamentFetchCommand;
import calnenix.tournament.request.SaveTournamentCommand;
import calnenix.city.view.GameMap;
import calnenix.city.view.MapInfo;
import calnenix.scene.FullscreenScene;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.menu.ExpandableItem;
import calnenix.scene.menu.ListScene;
import calnenix.scene.menu.MenuItem;
import calnenix.scene.menu.MenuList;
import calnenix.scene.property.editable.EditableProperty;
import calnenix.scene.property.editable.MapProperty;
import calnenix.scene.tournament.Tournament.DrawOrder;
import calnenix.scene.tournament.Tournament.TournamentState;
import calnenix.scene.tournament.Tournament.TournamentType;
import calnenix.audio.UiFactory;

public class TournamentPropertiesScene extends FullscreenScene {

	private Viewport viewport;

	private TitledPanel dialog;
	private LabeledButton exitButton;
	ListScene listLayout;
	private MenuList propertyList;

	final Tournament tournament;

	/**
	 * Filled by addMapsSection only before the start; saveMapOrder walks it in order to rebuild
	 * the tournament's map list.
	 */
	ArrayList<MapProperty> mapProperties;
	ExpandableItem mapsList;

	/**
	 * Map id to loaded map, in the order showWithMaps fetched the ids; round rows look up their
	 * map here by id.
	 */
	private final LinkedHashMap<Integer, GameMap> maps;
	private ExpandableItem randomPlayersList;
	/**
	 * Computed once from the state at construction; these fields are final, so a later state
	 * change does not switch the scene between the maps layout and the rounds layout.
	 */
	private final boolean beforeStart;
	private final boolean started;
	private final boolean ended;
	private ArrayList<MenuItem> randomPlayerItems;

	private TournamentPropertiesScene(Tournament tournament, LinkedHashMap<Integer, GameMap> maps) {
		this.tournament = tournament;
		this.maps = maps;

		// This relies on enum declaration order: any state declared before STARTED counts as not
		// yet started.
		this.beforeStart = tournament.state.ordinal() < TournamentState.STARTED.ordinal();
		this.started = tournament.state == TournamentState.STARTED;
		this.ended = tournament.state == TournamentState.ENDED;
	}

	private String localize(String text) {
		return MarkupBuilder.formatWrapBar(text);
	}

	private void buildLayout() {
		listLayout = new ListScene();
		listLayout.setAutoScroll(true);

		propertyList = listLayout.getList();

		viewport = platform.createViewport();
		float ph = platform.spaceWidth;
		viewport.padding.set(0.0F, ph, 0.0F, ph);
		viewport.addChild(listLayout);

		dialog = platform.createToggleDialog(this, true);
		dialog.getTitleLabel().setStyle(platform.titleStyle);
		MarkupBuilder mb = layoutHelper;
		mb.reset();
		mb.appendTournamentPlain(tournament);
		dialog.setTitle(mb.toString());
		dialog.addChild(viewport);

		exitButton = createDefaultButton();

		// The warning dialog is created once here and reused every time the exit button is
		// pressed; its confirm button is wired to an action holding both this scene and the
		// dialog.
		ConfirmationDialogScene closeDialog = new ConfirmationDialogScene("WARNING!",
				"You are about to exit this page. CHANGES will be LOST!");
		closeDialog.confirmButton.setActionListener(new PropertiesConfirmCloseAction(this, closeDialog));
		exitButton.setActionListener(new PropertiesShowConfirmAction(this, closeDialog));

		// Items are built before the layers are added, so the list is already populated when the
		// dialog first appears.
		rebuildItems();

		// The dialog sits on layer 0, and the exit button and the platform overlay both sit above
		// it on layer 2.
		this.addLayerAt(0, dialog);
		this.addLayerAt(2, exitButton);
		this.addLayerAt(2, platform.createOverlay());
	}

	final void requestRefresh() {
		// Sends the tournament's current in-memory values to the server in a save command;
		// SaveResultListener handles the outcome with a reference back to this scene.
		ServerCommand cmd = new SaveTournamentCommand(tournament);
		cmd.addListener(new SaveResultListener(this));
		cmd.execute();
	}

	/**
	 * Adds the settings rows in four groups separated by blank rows, sets the editable flag on
	 * every row so far, then appends the story caption and row.
	 */
	private void populateProperties(boolean editable) {
		// GENERAL INFO
		propertyList.add("", "");
		// State and players-per-participant are plain MenuItems, so setPropertyEditable leaves
		// them untouched.
		propertyList.addItem(new MenuItem("State:", "\u2844 " + tournament.getState()));
		propertyList.addItem(
				new MenuItem("Player per participant:", "\u2844 " + tournament.getPlayerCountPerParticipant()));
		propertyList.addItem(new MaxParticipantsProperty(this, "Max. participants:", tournament.getMaxParticipant()));

		propertyList.addItem(new StartDateProperty(this, "start date:", tournament.startDate));
		propertyList.addItem(new RegistrationStartDateProperty(this, "Registration start date:", tournament.registrationStartDate));

		// OTHER PROPERTIES
		propertyList.add("", "");
		propertyList.addItem(new FowProperty(this, "FOW:", tournament.isFow()));
		propertyList.addItem(new MirroredProperty(this, "Mirrored:", tournament.isMirrored()));
		propertyList.addItem(new RatedProperty(this, "Rated:", tournament.isRated()));
		// The notifications row appears only for a logged-in player who is an owner; nobody else
		// can change the official flag from this list.
		if (canvas.loggedPlayer.isOwner()) {
			propertyList.addItem(new NotificationsProperty(this, "Notifications:", tournament.isOfficial()));
		}
		// Seeded with the negation of isPrivate to match PrizesProperty, which stores the inverse
		// of the applied value.
		propertyList.addItem(new PrizesProperty(this, "Prizes:", !tournament.isPrivate()));

		// EXPERT
		propertyList.add("", "");
		propertyList.addItem(new TypeProperty(this, "Type:", tournament.getType(), TournamentType.values()));
		propertyList.addItem(new DrawOrderProperty(this, "Draw order:", tournament.getDrawOrder(), DrawOrder.values()));

		// REQUIREMENTS
		propertyList.add("", "");
		propertyList.addItem(new MinScoreProperty(this, "Min. required score:", tournament.getMinRank()));
		propertyList.addItem(new MaxScoreProperty(this, "Max. required score:", tournament.getMaxRank()));
		propertyList.addItem(new ForumPageProperty(this, "Forum page number:", tournament.getForumPage()));
		propertyList.addItem(new DaysPerRoundProperty(this, "Days per round:", tournament.getDaysPerRound()));

		propertyList.addItem(new TurnTimeProperty(this, "Turn time in min.:", tournament.getTurnTimeInMin()));
		propertyList.addItem(new FirstTurnTimeProperty(this, "First turn time in min.:", tournament.getFirstTurnTimeInMin()));

		// Runs over every item in the list, not just the ones added in this call, so it relies on
		// rebuildItems having cleared the list beforehand.
		for (MenuItem item : propertyList.list) {
			setPropertyEditable(item, editable);
		}

		// STORY
		propertyList.addCaptionItem(localize("Story/Description:"));
		// The story row is added after the loop, so the editable flag above is never applied to
		// it.
		propertyList.addItem(new StoryProperty(this, tournament.story));
	}

	/**
	 * Clears the list and rebuilds it: the maps section before the start and the rounds section
	 * otherwise, then the shared action buttons, and finally a layout refresh so the new rows
	 * show.
	 */
	private void rebuildItems() {
		propertyList.list.clear();

		if (beforeStart) {
			addMapsSection();
		} else {
			addRoundsSection();
		}

		propertyList.add("", "");
		addViewKickButton();
		propertyList.add("", "");
		addGroupMessageButton();
		propertyList.add("", "");
		addSaveButton();
		propertyList.add("", "");
		listLayout.refresh();
	}

	private void addMapButton() {
		MenuItem addMapButton = MenuItem.create("Add map...");
		addMapButton.listener = new OpenMapBrowserListener(this);
		propertyList.addItem(addMapButton);
	}

	private void addMapsSection() {
		populateProperties(true);

		// ==============================================================
		// MAPS
		// ==============================================================
		propertyList.add("", "");
		// The same list object backs both mapProperties and mapsList, so the rows held by the
		// expandable item are exactly what saveMapOrder reads.
		final List<MapProperty> items = mapProperties = new ArrayList<MapProperty>();
		mapsList = createListProperty("Maps (1 per round)", items);

		// One row per loaded map, in the insertion order of maps.
		for (GameMap map : maps.values()) {
			MapProperty field = new TournamentPropertyRefresh(this, map);
			field.setDropDown(mapsList);
			items.add(field);
		}
		mapsList.setChangeListener(new PropertiesListChangeListener(this));
		mapsList.setExpanded(true);

		// Add map button.
		addMapButton();

		// ==============================================================
		propertyList.add("", "");
		// Random-player shortcuts appear only when the fee under key uc is zero and the logged-in
		// player holds the given rights flag.
		if (tournament.getFee("uc") == 0 && canvas.loggedPlayer.hasRights(17592186044416L)) {
			addRandomPlayersSection();
			propertyList.add("", "");
		}
	}

	private void addGroupMessageButton() {
		MenuItem action = MenuItem.create("Send group message");
		action.listener = new SendMessageAction(this);
		propertyList.addItem(action);
	}

	/**
	 * Chained loader. With an empty id list, the scene opens at once with destMap as it stands.
	 * Otherwise only the first id is requested here, and the list itself is not shortened; the
	 * listener receives the request, destMap, the full id list, that id and the tournament so that
	 * it can continue the chain.
	 */
	static void showWithMaps(Tournament tournament, ArrayList<Integer> maps, LinkedHashMap<Integer, GameMap> destMap) {
		if (maps.size() == 0) {
			// All maps loaded: open the scene.
			SceneManager.pushScene(new TournamentPropertiesScene(tournament, destMap));
		} else {
			// Load the next map first.
			final Integer mapId = maps.get(0);
			final MapInfo mapInfo = MapInfo.getOrCreate(mapId, "");
			SavedGameRequest cmd = new SavedGameRequest(mapInfo);
			cmd.addListener(new ParticipantAddedCallback(cmd, destMap, maps, mapId, tournament));
			cmd.execute();
		}
	}

	/**
	 * After the start, the settings are read-only, and each round gets its own expandable group in
	 * the order getRounds returns.
	 */
	private void addRoundsSection() {
		populateProperties(false);

		// ==============================================================
		// ROUNDS
		// ==============================================================
		propertyList.add("", "");
		List<TournamentRound> rounds = tournament.getRounds();
		for (TournamentRound round : rounds) {
			addRoundProperties(round);
		}
	}

	/**
	 * Builds an expandable group with two actions that add 25 and 50 players; each action carries
	 * its own count.
	 */
	private void addRandomPlayersSection() {
		List<MenuItem> items;
		items = randomPlayerItems = new ArrayList<MenuItem>();
		randomPlayersList = createListProperty("Add random players", items);

		for (int playerCount : new int[] { 25, 50 }) {
			MenuItem addPlayersAction = MenuItem.create("Add " + playerCount + " players");
			addPlayersAction.listener = new AddRandomPlayersAction(this, playerCount);
			items.add(addPlayersAction);
		}
	}

	private void addSaveButton() {
		MenuItem action = MenuItem.create("Save changes");
		action.listener = new PropertiesEditAction(this);
		propertyList.addItem(action);
	}

	private void addViewKickButton() {
		MenuItem history = MenuItem.create("View / Kick players");
		history.listener = new ShowRegistrantsAction(this);
		propertyList.addItem(history);
	}

	/**
	 * Modal dialog saying that changes will update tournament info on server.
	 */
	final void confirmSave() {
		ConfirmationDialogScene dialog = new ConfirmationDialogScene(getText(151), "Save changes and update tournament on production server?");
		dialog.confirmButton.setActionListener(new ConfirmationCloseListener(this, dialog));
		SceneManager.pushScene(dialog);
	}

	/**
	 * Rebuilds the tournament's map list as a bracketed, comma-separated list of server ids in the
	 * current row order: maps with ids 12 and 40 give "[12,40]", and no rows give "[]".
	 */
	final void saveMapOrder() {
		StringBuilder sb = new StringBuilder();
		for (EditableProperty property : mapProperties) {
			GameMap map = (GameMap) property.content;
			// A comma goes before every id except the first, so there is no trailing separator.
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(map.info.serverId);
		}
		tournament.setMaps("[" + sb + "]");
	}

	/**
	 * Requests a tournament by ID and opens its properties once it and its maps are loaded.
	 */
	public static void importTournamentMap(int id) {
		TournamentFetchCommand cmd = new TournamentFetchCommand(id);
		cmd.addListener(new TournamentMapImportCallback(cmd));
		cmd.execute();
	}

	@Override
	public void layout() {
		// In portrait the dialog background is offset by the UI factory's top inset, and in
		// landscape both values are zero; the size is set before super.layout so the layout pass
		// uses it.
		if (SceneManager.get().isPortrait()) {
			dialog.setBackgroundSize(0.0F, UiFactory.getInstance().topInset);
		} else {
			dialog.setBackgroundSize(0.0F, 0.0F);
		}
		super.layout();
	}

	@Override
	public void load() {
		super.load();
		// The widgets are built here, after super.load, rather than in the constructor.
		buildLayout();
	}

	/**
	 * Creates an expandable item holding the given list and adds it to the property list.
	 */
	private ExpandableItem createListProperty(String label, List items) {
		ExpandableItem listItem = new ExpandableItem(items, listLayout);
		listItem.setLabels(Alignment.LEFT, "", localize(label));
		listItem.listener = new PropertiesResetSelectionAction(this);
		propertyList.addItem(listItem);
		return listItem;
	}

	/**
	 * Only EditableProperty rows have an editable state; any other item is left unchanged.
	 */
	private void setPropertyEditable(MenuItem item, boolean value) {
		if (item instanceof EditableProperty) {
			((EditableProperty) item).setEditable(value);
		}
	}

	private void addRoundProperties(TournamentRound round) {
		TournamentDateProperty endDateField = new TournamentDateProperty(this, "End date:", round.endDate, round);
		// The round's map is looked up by id in maps, so an id that was not loaded gives the row a
		// null map.
		TournamentMapProperty mapField = new TournamentMapProperty(this, maps.get(round.map), round);

		// Closed rounds are fully locked; a playing round keeps its end date editable but not its
		// map; any other state leaves both editable.
		boolean roundEnded = round.getState() == TournamentRound.RoundState.CLOSED;
		boolean roundLive = round.getState() == TournamentRound.RoundState.PLAYING;

		// The caption is a marker character, the round number and a status suffix; round 3 while
		// playing gets " (PLAYING)" after the 3.
		String caption = "\u2819" + round.round;
		if (roundEnded) {
			caption += " (finished)";
		} else if (roundLive) {
			caption += " (PLAYING)";
		}

		setPropertyEditable(endDateField, !roundEnded);
		setPropertyEditable(mapField, !roundEnded && !roundLive);

		// The group shows the map row first, then the end date.
		List<MenuItem> items = new ArrayList<MenuItem>();
		items.add(mapField);
		items.add(endDateField);

		createListProperty(caption, items);
	}

	/**
	 * Map row that stores nothing itself; applying a value instead rewrites the tournament's map
	 * list from the current order of mapProperties.
	 */
	class MapOrderProperty extends MapProperty {

		public MapOrderProperty(GameMap map) {
			super(map);
		}

		@Override
		protected void applyValue(GameMap value) {
			TournamentPropertiesScene.this.saveMapOrder();
		}
	}
}
