/*
 * Full-screen scene over the running game that lists unit types, either to build at the cursor
 * (build mode) or to browse by race. The constructor picks the starting race and player position,
 * and createContent builds the unit list, header, info panels and buttons before showing the first
 * selected unit. Later selection changes come back through UnitTypeSelectListener into
 * selectUnitType. Browse mode may collect several races and cycles through them with
 * selectNextUnitType. Build mode offers only the current player's race, filtered by terrain,
 * mission limits and free slots at the cursor, and shows a turn countdown.
 */
package calnenix.scene.ingame.unitbuilder;

import app.anim.NinePatchLayout;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import app.scene.sprite.gui.GreenArrowSprite;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.ColorFillSprite;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import calnenix.city.view.TerrainType;
import calnenix.city.view.Tile;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;
import calnenix.scene.games.SubTitledPanel;
import calnenix.scene.ingame.GameInBackgroundFullscreenScene;
import calnenix.scene.menu.ListScene;

public class InGameBuildUnitScene extends GameInBackgroundFullscreenScene {


	private Viewport mainPanel;

	private SubTitledPanel headerPanel;

	private WrappedLabel titleLabel;

	private UnitInfoPanel infoPanel;

	private ListScene filterPanel;

	private SingleLineLabel subtitleLabel;

	private LabeledButton countdownLabel;
	private TerrainStatsPanel unitInfoPanel;

	/** tells whether a unit is built or just displayed for info */
	private final boolean buildMode;

	/**
	 * Index into game.gamePlayers and game.playerThemes for the race currently shown.
	 */
	private int selectedPosition;

	private Race selectedUnitType;

	/**
	 * Cursor position when the scene opened; units are built or looked up there.
	 */
	private final BoardPosition playerType;

	/**
	 * Races the user can cycle through, each at most once; the first entry is the race selected
	 * initially.
	 */
	private final ArrayList<Race> unitTypes = new ArrayList<Race>();

	/** the player position shown for each race */
	private final int positions[] = new int[3];

	/**
	 * Package-visible so ConfirmBuildListener can confirm its selection.
	 */
	UnitBuilderPanel unitBuilderPanel;


	public InGameBuildUnitScene( Game game, boolean buildMode ) {
		super( game );
		this.selectedUnitType = Race.Invalid;

		game.overlay.reset();
		this.buildMode = buildMode;
		this.playerType = this.game.cursor;

		for (int i = 0; i < positions.length; i++) {
			this.positions[i] = 0;
		}

		// Must run after buildMode and playerType are set, because the selection depends on both.
		initSelection();
	}


	/**
	 * Build mode uses the current player's race and turn position alone. Otherwise the race comes
	 * from the unit under the cursor, else from the active player, else from player 0, else from
	 * the first available race with position 0. The races of the other valid players are then
	 * appended.
	 */
	private void initSelection() {
		if (buildMode) {
			this.selectedUnitType = this.game.getCurrentPlayer().race;
			this.selectedPosition = (byte) this.game.positionInTurn;
			this.unitTypes.add( this.selectedUnitType );
		} else {
			BoardUnit buildingAtCursor = findCurrentBuilding();
			if (buildingAtCursor != null) {
				this.selectedUnitType = buildingAtCursor.unit.race;
				this.selectedPosition = (byte) buildingAtCursor.owner;
			} else {
				GamePlayer activePlayer = this.game.getActivePlayer();
				if ((!activePlayer.isValid()) || (!activePlayer.race.isValid())) {
					activePlayer = this.game.gamePlayers[0];
				}
				if (activePlayer.isValid() && activePlayer.race.isValid()) {
					this.selectedUnitType = activePlayer.race;
					this.selectedPosition = activePlayer.position;
				} else {
					this.selectedUnitType = this.game.availableRaces[0];
					this.selectedPosition = 0;
				}
			}
			// positions is indexed by race offset and has room for three offsets; for example, a
			// cursor unit of race offset 1 owned by player 2 stores positions[1] = 2.
			positions[selectedUnitType.getOffset()] = selectedPosition;
			unitTypes.add( selectedUnitType );

			// Adds each further valid race that has a player only once, keeping the position of
			// the first player found with it.
			for ( GamePlayer gamePlayer : game.gamePlayers ) {
				Race type = gamePlayer.race;
				if (gamePlayer.isValid() && gamePlayer.player != null && type.isValid() 
						&& (!unitTypes.contains( type ))) {
					unitTypes.add( type );
					positions[type.getOffset()] = gamePlayer.position;
				}
			}
		}
	}


	/**
	 * Build mode shows the units buildable at the cursor; browse mode shows every map unit of the
	 * selected race.
	 */
	private ArrayList<UnitData> getUnitsToShow() {
		return buildMode ? getBuildableUnits( playerType, selectedUnitType )
				: getUnitsOfType( selectedUnitType );
	}

	/**
	 * Returns the unit at the cursor only in browse mode and only when the cursor cell is visible;
	 * otherwise returns null.
	 */
	private BoardUnit findCurrentBuilding() {
		if (!buildMode && game.visibility.isVisible(playerType)) {			
			BoardUnit test = game.findUnitAt( playerType );
			return test;
		}

		return null;
	}


	/**
	 * Advances to the next race with wraparound: with 3 races and index 2 selected, (2 + 1) % 3 =
	 * 0 selects the first. With one race or none it does nothing.
	 */
	final void selectNextUnitType() {
		if (unitTypes.size() <= 1) {
			return;
		}
		int index = (unitTypes.indexOf( this.selectedUnitType ) + 1) % unitTypes.size();
		this.selectedUnitType = unitTypes.get( index );

		// Restores the player position stored for that race, so the rebuilt list uses that
		// player's theme.
		this.selectedPosition = positions[this.selectedUnitType.getOffset()];

		this.unitBuilderPanel.rebuildList( getUnitsToShow(), 
				game.playerThemes[selectedPosition] );
		updateTitle();
	}


	/**
	 * In browse mode, preselects the type of the unit under the cursor, if there is one.
	 */
	private void updateUnitSelection() {
		if (!buildMode) {
			BoardUnit buildingAtCursor = findCurrentBuilding();
			if (buildingAtCursor != null) {
				this.unitBuilderPanel.selectType( buildingAtCursor.unit.unitType );
			}
		}
	}


	/**
	 * Build mode uses text 101; browse mode uses text 340, a colon and the selected race's name.
	 */
	private void updateTitle() {
		final String title = buildMode ? getText( 101 )
				: getText( 340 ) + ": " + getText( selectedUnitType.getTextId() );
		this.menuPanel.setTitle( title );
	}


	/**
	 * Mission limits apply only in single-player build mode. An empty list means no restriction,
	 * which is how getBuildableUnits reads it.
	 */
	private List<UnitData.UnitType> getAllowedUnitTypes() {
		if (game.isSinglePlayerMode() && buildMode) {
			final Mission mission = this.game.missionState;
			return mission.getUnitsFor( mission.humanIndex );
		}
		return Collections.emptyList();
	}


	/**
	 * Refreshes the title, subtitle, stats and info for the chosen type, returning early if
	 * resources are not loaded or the map has no data for that type.
	 */
	void selectUnitType( UnitData.UnitType unitType ) {
		UnitData unit = game.getMap().getUnitData( unitType.ordinal() );

		if (!game.resourcesLoaded || unit == null) {
			return;
		}
		updateUnitName( unitType );
		updateSubtitle( unitType );

		this.unitInfoPanel.refresh( unit );
		// The last argument is true in browse mode; in build mode it is whether the unit is
		// affordable.
		this.infoPanel.showUnit( game, unit, !buildMode || unitBuilderPanel.canAfford( unit ) );
		this.infoPanel.invalidateAncestors();

		if (this.extraButton != null) {
			if (buildMode) {
				// In build mode the confirm button is visible only while the selected unit is
				// affordable.
				this.extraButton.visible.set( this.unitBuilderPanel.canAfford( unit ) );
			}
		}
	}


	private void updateSubtitle( UnitData.UnitType unitType ) {
		final String description = UnitData.getDescription( unitType );
		this.subtitleLabel.setText( description );
	}


	private void updateUnitName( UnitData.UnitType unitType ) {
		UnitData unit = game.getMap().getUnitData( unitType.ordinal() );
		if (unit != null) {
			this.titleLabel.setText( unit.getLocalizedName() );
		}
	}

	/**
	 * Collects the map units whose race equals the given race, in map order.
	 */
	private ArrayList<UnitData> getUnitsOfType( Race playerType ) {
		final ArrayList<UnitData> units = new ArrayList<UnitData>();
		for (final UnitData unit : this.game.getMap().getUnits()) {
			if (unit.race == playerType) {
				units.add( unit );
			}
		}
		return units;
	}



	/**
	 * Build mode gets a confirm button; browse mode gets a next button only when there is more
	 * than one race to cycle. In mission 0 the extra button gets a green arrow unless it already
	 * has one.
	 */
	private void initButtons() {
		if (this.buildMode) {
			this.extraButton = this.platform.createConfirmButton( this, new ConfirmBuildListener( this ) );
		} else if (this.unitTypes.size() > 1) {
			this.extraButton = this.platform.createNextButton( this, new NextUnitTypeListener( this ) );
		}

		this.footerButton = this.platform.createFooterButton( this );

		final Mission mission = this.game.missionState;
		if (mission != null && mission.index == 0 && this.extraButton != null && this.extraButton.arrow == null) {
			this.extraButton.arrow = new GreenArrowSprite( "BUY_UNIT_GREEN_ARROW" );
		}
	}


	@Override
	public void unload() {
		// After a build-mode scene unloads, sets the in-game info panel's fadeTimer to 1000.
		super.unload();

		if (buildMode) {
			game.inGameScene.infoPanel.fadeTimer = 1000;
		}
	}

	@Override
	protected void createContent() {
		super.createContent();

		// The game's tile size is passed as the theme id for the unit panel.
		final int themeId = game.tileSize;

		// the unit type panel
		final GamePlayer playerInfo = this.game.gamePlayers[this.selectedPosition];
		this.unitBuilderPanel = new UnitBuilderPanel( this, themeId, playerInfo, buildMode,
				this.playerType );

		this.unitBuilderPanel.rebuildList( getUnitsToShow(), 
				game.playerThemes[this.selectedPosition] );

		// Runs before the selection listener is attached; the selected unit's details are filled
		// in at the end of createContent.
		this.updateUnitSelection();
		this.unitBuilderPanel.setSelectionListener( new UnitTypeSelectListener( this ) );

		/* create the title text label */
		final NinePatchLayout dialogFrame = this.platform.boldFont.getFrame( 63 ).createLayout();
		this.headerPanel = new SubTitledPanel( dialogFrame );

		this.titleLabel = new WrappedLabel( this.platform.defaultFont, "" );
		this.titleLabel.setPaddingValues( 4f, 0f, 4f, 0f );
		this.headerPanel.addChild( this.titleLabel );

		this.infoPanel = new UnitInfoPanel();

		/* the subtitle label */
		this.subtitleLabel = this.platform.createTextLabel( "" );
		this.subtitleLabel.setPaddingValues( 0f, this.platform.spaceWidth, 0f, this.platform.spaceWidth );

		this.unitInfoPanel = new TerrainStatsPanel( this.game );

		this.filterPanel = new ListScene();
		filterPanel.list.addLabelledItemById( this.getText( 846 ), 846, 847 );
		filterPanel.list.addLabelledItemById( this.getText( 848 ), 848, 849 );
		filterPanel.list.addLabelledItemById( this.getText( 838 ), 838, 839 );
		filterPanel.list.addLabelledItemById( this.getText( 840 ), 840, 841 );

		// An extra filter entry is added only when the map uses terrain index 13.
		if (game.getMap().getUsedTerrains()[13]) {
			String awid = "\u2004\u2869\u2004" + this.platform.getText( 1899 );
			filterPanel.list.addLabelledItem( "\u2004\u2869\u2004" + this.getText( 1901 ),
					this.getText( 1901 ), awid );
		}

		final float padding = this.platform.halfLineHeight;

		// A centered column holding the info, stats, subtitle, filter and a spacer, given full
		// horizontal weight.
		final LayoutBase layout1 = new ColumnLayout( padding );
		layout1.setAnchorX( Alignment.CENTER );
		final Sprite2 mainPanel1 = new Sprite2( layout1 );
		mainPanel1.layoutWeightX = 1f;

		mainPanel1.addChild( this.infoPanel );
		mainPanel1.addChild( this.unitInfoPanel );

		mainPanel1.addChild( this.subtitleLabel );
		mainPanel1.addChild( this.filterPanel );

		mainPanel1.addChild( this.platform.createSpacer() );

		this.mainPanel = this.platform.createDialog();
		this.mainPanel.padding.set( 0f, 0f, 0f, 0f );
		this.mainPanel.addChild( mainPanel1 );

		/* the main menu */
		this.menuPanel.addChild( this.unitBuilderPanel );

		this.menuPanel.addChild( this.platform.createFiller() );
		this.menuPanel.addChild( this.headerPanel );

		final ColorFillSprite filler = this.platform.createFiller();
		this.menuPanel.addChild( filler );
		this.menuPanel.addChild( this.mainPanel );
		// The filler between the header and the main panel serves as the menu's anchor target.
		this.menuPanel.setAnchorTarget( filler );

		this.initButtons();

		this.countdownLabel = this.platform.createTimerButton( this, "", 
	            new BuildUnitHelpListener( this ) );
		this.platform.layoutButton( this.countdownLabel );

		// The countdown button is created in both modes but added as layer 2 only in build mode;
		// update also refreshes it only then.
		if (this.buildMode) {
			addLayerAt( 2, this.countdownLabel );
		}

		this.updateTitle();

		// An empty unit list leaves no selection, so the scene discards itself instead of showing
		// empty panels.
		if (this.unitBuilderPanel.getSelectedType() == null) {
			// no unit to show
			this.discard();
		} else {
			this.selectUnitType( this.unitBuilderPanel.getSelectedType() );
		}
	}


	@Override
	public void layout() {
		// After an orientation change, the selection marker is repositioned before the base layout
		// runs.
		if (isOrientationChanged()) {
			this.unitBuilderPanel.updateSelectionMarker();
		}

		super.layout();
	}


	@Override
	public void update( int delta ) {
		super.update( delta );

		// Each update shows the time left on the countdown button, with its normal look replaced
		// by its disabled look.
		if (this.buildMode) {
			this.platform.updateButton( this.countdownLabel );
			this.countdownLabel.setNormalAppearance( this.countdownLabel.getDisabledAppearance() );
			this.countdownLabel.setText( game.statusPanel.formatTimeLeft( true ) );
		}
	}

	/**
	 * Falls back to all units of the race when the position has no cell. Otherwise it keeps units
	 * of the race with health above 0 that the mission allows and the cell's terrain enables, and
	 * whose slot at the cursor is free. Units that can reach terrain 7 need the underneath slot
	 * empty; all others need the surface slot empty.
	 */
	private ArrayList<UnitData> getBuildableUnits( BoardPosition pos, Race playerType ) {
		final ArrayList<UnitData> units = new ArrayList<UnitData>();
		units.clear();

		final Tile cell = this.game.getCellForCoord( pos );
		if (cell == null) {
			return this.getUnitsOfType( playerType );
		}
		final List<UnitData.UnitType> allowedUnitTypes = this.getAllowedUnitTypes();
		final TerrainType city = cell.terrain;
		for (final UnitData unit : this.game.getMap().getUnits()) {
			final boolean allowed = (allowedUnitTypes.size() == 0)
					|| containsUnitType( allowedUnitTypes, unit.unitType );
			if (allowed && (unit.race == playerType) && unit.getHealth() > 0) {
				if (city.isEnabledFor( unit )) {
					// now check unit can be placed at the cursor pos
					if (unit.canReach( TerrainType.ALL[7] )) {
						if (this.game.hasUnitAt( this.playerType.underneath() )) {
							continue;
						}
					} else {
						if (this.game.hasUnitAt( this.playerType.surface() )) {
							continue;
						}
					}
					units.add( unit );
				}
			}
		}
		return units;
	}


	/**
	 * Identity comparison, matching enum constants.
	 */
	private boolean containsUnitType( List<UnitData.UnitType> types, UnitData.UnitType unitType ) {
		for (final UnitData.UnitType allowedUnitType : types) {
			if (allowedUnitType == unitType) {
				return true;
			}
		}
		return false;
	}

}
