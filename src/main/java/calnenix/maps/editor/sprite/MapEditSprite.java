package calnenix.maps.editor.sprite;

import app.CanvasGraphics;
import app.input.PointerEvent;
import app.resource.ResourceCache;
import app.anim.AnimPlayer;
import app.anim.ColorUtils;
import app.anim.GlyphRenderer;
import app.anim.Gob;
import app.anim.GobSet;
import app.anim.Point;
import app.anim.SpriteFrame;
import app.scene.SceneManager;
import tbs.scene.input.InputEventListener;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.GameConstants;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.session.VictoryCondition;
import calnenix.game.ui.GameBoardRenderer;
import calnenix.game.ui.MessageOverlay;
import calnenix.maps.editor.scene.trigger.EditInitialUnitDialogScene;
import calnenix.maps.editor.sprite.trigger.MapChangeListener;
import calnenix.map.BattleMap;
import calnenix.map.MapStorage;
import calnenix.map.MapTheme;
import calnenix.model.unit.UnitEntity;
import calnenix.model.unit.UnitType;
import calnenix.scene.game.MarkupBuilder;

/**
 * Sprite to display the map and let the user edit it.<br/>
 * The map is drawn in units of 160 per cell and scaled to the tile size of the theme.
 */
public class MapEditSprite extends Sprite2 implements InputEventListener {
	/** Color to draw the cursor */
	public static final int selectionColor = GameBoardRenderer.readyColor;
	
	/** Map that will be edited */
	protected BattleMap map;
	/**
	 * Scratch point shared by every cell/screen conversion; its value holds only until the next
	 * conversion.
	 */
	protected final Point hoverPoint = new Point();
	/**
	 * Index of player slot currently used for placing units.
	 */
	private int playerIndex = 0;
	/**
	 * Current brush.
	 */
	private Brush brush = Brush.createTileBrush(1);
	/** Draw cell labels */
	protected boolean gridVisible;
	/**
	 * Draw the cursor on the hover cell.
	 */
	protected boolean cursorVisible = false;
	/**
	 * The cell under the cursor, {@link BoardPosition#INVALID} if there is none.
	 */
	protected BoardPosition hoverCell = BoardPosition.INVALID;
	/**
	 * Draw using large tiles.
	 */
	private boolean largeTiles = true;
	/**
	 * The host passed at construction.
	 */
	private final MapStorage host;
	/**
	 * Size of a cell in pixels.
	 */
	private int tileSize;
	/**
	 * Scale from the 160 units cell size to the tile size.
	 */
	protected float scale;
	/**
	 * Unit whose hit points and veterancy are given to placed units.
	 */
	protected UnitEntity cursorUnit;
	private GlyphRenderer hitpointFont;
	private MarkupBuilder textHelper;

	/**
	 * Whether edits are repeated on the symmetric cells of the other players.
	 */
	private boolean placing;
	private MapChangeListener triggerTool;
	private boolean publishWarningShown;

	/**
	 * @param host   the editor sprite to use.
	 */
	public MapEditSprite(MapStorage host) {
		super(SizeSource.FILL, SizeSource.FILL, false);

		this.host = host;
		addListener(this);
		setMap(new BattleMap());
		// updateScale reads the theme from the map, so it must run after setMap.
		updateScale();
		cursorUnit = new UnitEntity(UnitType.UNIT1, 0, BoardPosition.INVALID);
		hitpointFont = ResourceCache.getWrappedDefinition("fonts/unit_hitpoint_normal_white.rsc");
		textHelper = new MarkupBuilder();
	}

	/**
	 * Place a new base or unit, and change the terrain below it where it does not fit.
	 *
	 * @param newTypeId id of {@link UnitType} for new unit to place.
	 */
	private void applyUnitBrush(int x, int y, int newTypeId) {
		UnitType newType = UnitType.get(newTypeId);
		calnenix.city.view.TerrainType existing = map.getCellAtXY(x, y);
		// Bases keep tiles 2 and 8; tiles 7, 10, 11 and 12 become 8; any other or invalid cell
		// becomes 2.
		if (newType.isBase()) {
			if (existing != calnenix.city.view.TerrainType.INVALID) {
				switch (existing.id) {
					case 7:
					case 10:
					case 11:
					case 12:
						setTile(x, y, (byte) 8);
						break;
					case 2:
					case 8:
						break;
					default:
						setTile(x, y, (byte) 2);
				}
			} else {
				setTile(x, y, (byte) 2);
			}
		}
		if (newType.isUnit()) {
			// Fit is checked against the selected player's race, the same player who will own the
			// unit.
			Race race = map.raceLocks.players[playerIndex].race;
			final UnitData data = newType.dataFor(race);
			// An invalid cell, or one the unit's data rejects, becomes tile 7 for aquatic units
			// and tile 1 otherwise.
			if (existing == calnenix.city.view.TerrainType.INVALID || !data.isAffordable(existing)) {
				// replace terrain the unit can not stand on
				setTile(x, y, newType.isAquatic(race) ? (byte) 7 : (byte) 1);
			}
		}
		// Health and veterancy come from cursorUnit, so every placed unit takes its current
		// values.
		map.placeUnit(newType, playerIndex, x, y, cursorUnit.health, cursorUnit.veterancy);
	}

	/**
	 * Handle the special brushes, clear units that do not fit the new tile, then set the tile.
	 */
	private void applyBrushAt(int x, int y, int brushId) {
		// Erase clears both layers and still falls through, storing -1 as the tile; trigger and
		// inspect leave the cell untouched.
		switch (brushId) {
			case BrushPalette.TERRAIN_ERASE:
				clearFrontLayer(x, y);
				clearBackLayer(x, y);
				break;
			case BrushPalette.TRIGGER:
				if(triggerTool != null) {
					BoardPosition cell = BoardPosition.get(x, y);
					triggerTool.removeInputHandler(cell);
				}
				return;
			case BrushPalette.UNIT_DATA:
				editUnitAt(x, y);
				return;
		}

		// A front-layer unit survives only tiles 2 and 8, the tiles applyUnitBrush leaves under
		// bases.
		if (hasUnitAt(x, y) && brushId != 2 && brushId != 8) {
			clearFrontLayer(x, y);
		}

		// remove a unit that can not stand on the new tile
		final UnitEntity unit = map.getUnit(x, y, false);
		// The fit test uses the selected player's race, not the race of the unit's owner.
		if (unit != null) {
			calnenix.city.view.TerrainType tile = calnenix.city.view.TerrainType.forId(brushId);
			Race race = map.raceLocks.players[playerIndex].race;
			final UnitData data = unit.type.dataFor(race);
			if (!data.isAffordable(tile)) {
				clearBackLayer(x, y);
			}
		}

		// Virtual ids reaching here are stored as they are, since setTile only shifts ids from 1
		// up.
		setTile(x, y, (byte) brushId);
	}

	/**
	 * Show the edit units dialog to change unit properties for the unit under the cursor.
	 */
	private void editUnitAt(int x, int y) {
		UnitEntity entity = map.getUnit(x, y, false);
		if(entity != null) {
			EditInitialUnitDialogScene.show(entity, map);
		}
	}

	private boolean hasUnitAt(int x, int y) {
		return map.getUnit(x, y, true) != null;
	}

	private void clearFrontLayer(int x, int y) {
		map.removeUnit(x, y, true);
	}

	private void clearBackLayer(int x, int y) {
		map.removeUnit(x, y, false);
	}

	private void paintCell(int x, int y) {
		// Tile brushes go through applyBrushAt; a negative unit id acts only when it is the erase
		// id; other ids place units.
		if (this.brush.isTile()) {
			applyBrushAt(x, y, brush.id);
		} else {
			if(brush.id < 0) {
				if(brush.id == BrushPalette.TERRAIN_ERASE) {
					clearFrontLayer(x, y);
					clearBackLayer(x, y);
				}
			} else {
				// paint units and bases on their separate layers
				applyUnitBrush(x, y, brush.id);
			}
		}
		// The cursor moves to the painted cell, so after mirrored painting it sits on the last
		// mirrored cell.
		hoverCell = BoardPosition.get(x, y);
	}

	/**
	 * Convert click position to cell and pass it to editing method.
	 */
	private void paintAtScreen(int x, int y) {
		// points outside the screen are ignored
		if (x>=SceneManager.getWidth() || y>=SceneManager.getHeight()) {
			return;
		}
		screenToCell(x, y, hoverPoint);
		paintCell((int) hoverPoint.x, (int) hoverPoint.y);
	}

	/**
	 * Draw an unfilled hexagon of the given size at the specified point with the specified color.<br/>
	 * Coordinates are intended as the top left edge of the rectangle enclosing the hex.
	 */
	private void drawHexOutline(CanvasGraphics g, float x, float y, int rgb, int size) {
		// Example for size 160 at (0,0): small 40, center 80, big 120, right 159; each slanted
		// edge spans a quarter of the height.
		final float small = y + (size >> 2);
		final float center = x + (size >> 1);
		final float right = x + size - 1;

		g.drawLine(x,			small,			center, 		y, 				rgb);
		g.drawLine(center, 		y, 				right, 			small,			rgb);

		final float big = y + ((size *3) >> 2);
		g.drawLine(right, 		small,			right, 			big, 			rgb);
		g.drawLine(right, 		big, 			center,	y + size -1, 	rgb);

		g.drawLine(center, 	y + size ,		x, 				big, 			rgb);
		g.drawLine(x, 			big, 					x, 			small, 			rgb);
	}

	public void setPlayerIndex(int index) {
		this.playerIndex = index;
	}

	/**
	 * Set map theme.
	 */
	public void setTheme(MapTheme theme) {
		map.setTheme(theme);
	}

	/**
	 * Draw a unit icon with the given color at the specified position.
	 *
	 * @param x     x-coordinate to draw the icon at.
	 * @param y     y-coordinate to draw the icon at.
	 * @param index icon to draw; nothing is drawn below 1.
	 */
	protected void drawUnitIcon(CanvasGraphics g, float x, float y, int index, int colorIndex) {
		if (index < 1) {
			return;
		}
		final GobSet icons = UiFactory.getInstance().session.resources.getMapIcons();
		// Index 1 uses frame 0 and anything higher frame 1; drawUnits passes veterancy - 1, so
		// veterancy 0 or 1 draws nothing.
		index = (index == 1) ? 0 : 1;
		icons.getFrame(index).drawWithState(g, x, y, 0, colorIndex);
	}

	/**
	 * Draw the cursor at given scale.
	 */
	protected void drawCursor(CanvasGraphics g, int scale) {
		cellToScreen(hoverCell.x, hoverCell.y, this.hoverPoint, scale);
		SpriteFrame selectionframe = UiFactory.getInstance().session.resources.getMapIcons().getFrame(3);
		// draw cursor with expected color temporarily
		int oldRgb = g.getPaintArgb();
		if(oldRgb != selectionColor) {
			g.setPaintArgb(selectionColor);
		}
		selectionframe.getAtlas().draw(g, selectionframe.getIndex(), this.hoverPoint.x, hoverPoint.y, 0, selectionColor, 1.0F, 1.0F);
		// reset color
		if(oldRgb != selectionColor) {
			g.setPaintArgb(oldRgb);
		}
	}

	/**
	 * Set the map to edit.
	 *
	 * @param map the new map.
	 */
	public void setMap(BattleMap map) {
		this.map = map;
		updateSize();

		centerX();
		centerY();
	}

	/**
	 * Draw the tile of every cell.
	 */
	protected void drawTiles(CanvasGraphics g, int scale) {
		for (int y = 0; y < map.getRows(); y++) {
			for (int x = 0; x < map.getColumns(); x++) {
				drawTile(g, x, y, getTileAt(x, y), scale);
			}
		}
	}

	public Brush getBrush() {
		return this.brush;
	}

	public BattleMap getMap() {
		return this.map;
	}

	/**
	 * The theme in use now.
	 */
	public MapTheme getTheme() {
		return this.map.getTheme();
	}
	/**
	 * The MapStorage passed at construction.
	 */
	public MapStorage getHost() {
		return this.host;
	}

	/**
	 * The player palette shift index for the selected player.
	 */
	public int getPlayerColorIndex() {
		return map.theme.paletteFor(playerIndex);
	}

	public int getPlayerIndex() {
		return this.playerIndex;
	}
	/**
	 * Get player settings for selected player.
	 */
	public Race getPlayerSettings() {
		return map.raceLocks.players[this.playerIndex].race;
	}

	public boolean isPlacing() {
		return this.placing;
	}

	public boolean isLargeTiles() {
		return largeTiles;
	}

	/**
	 * Shows/hides the cell labels.
	 */
	public void toggleGrid() {
		gridVisible = !gridVisible;
	}
	/**
	 * Show or hide the cursor.
	 * @param cursorVisible
	 */
	public void setCursorVisible(boolean cursorVisible) {
		this.cursorVisible = cursorVisible;
	}
	/**
	 * Rescale the editor to match the tile resolution.
	 */
	public void updateScale() {
		tileSize = getTheme().getCellSize(largeTiles);
		// Cells are laid out in 160 units; a tileSize of 80 gives scale 0.5, so drawContent's
		// setScale turns them into 80-pixel cells.
		scale = (float) tileSize / (float) 160;
	}
	/**
	 * Set whether edits are repeated on the symmetric cells of the other players.
	 */
	public void setPlacing(boolean placing) {
		this.placing = placing;
	}
	/**
	 * Update size to match the map.
	 */
	public void updateSize() {
		// Rows overlap by a quarter tile and odd rows shift half a tile right. Example, 10x8 map,
		// tileSize 80: width 10*80+40 = 840, height 8*3*20 = 480.
		width.set( (map.getColumns() * tileSize + (tileSize >> 1)));
		height.set( (map.getRows() * 3 * (tileSize >>2)));
	}

	public void setLargeTiles(boolean largeTiles) {
		if(this.largeTiles != largeTiles) {
			this.largeTiles = largeTiles;
			// Scale first, as updateSize reads the tileSize it sets.
			updateScale();
			updateSize();
		}
	}

	/** Set the cell to draw the cursor at */
	public void setHoverCell(BoardPosition cell) {
		// null becomes INVALID so drawContent can call hoverCell.isValid() without a null check.
		if(cell == null) {
			this.hoverCell = BoardPosition.INVALID;
		} else {
			this.hoverCell = cell;
		}
	}

	/**
	 * Draw tiles, terrain, units, cell labels and the cursor.
	 */
	@Override
	protected void drawContent(CanvasGraphics g, float parentX, float parentY) {
		// clip to the screen
		g.setClip(0, 0, SceneManager.getWidth(), SceneManager.getHeight());
		// Everything below is drawn in 160-unit cells and scaled once here; the scale goes back to
		// 1 after the cursor.
		g.setScale(scale);
		g.fillScreen(0);
		// Later layers paint over earlier ones, hence tiles, overlays, units, labels, then the
		// cursor.
		drawTiles(g, 160);
		drawTerrain(g, 160);
		drawUnits(g, 160);
		if (gridVisible) {
			drawCellMarkers(g, 160);
		}
		// A brush with the inspect id always shows the cursor, even while cursorVisible is off.
		if (hoverCell.isValid() && (cursorVisible || brush.id == BrushPalette.UNIT_DATA)) {
			drawCursor(g, 160);
		}
		g.setScale(1.0f);
		// restore clip
		g.setClip(0,0, SceneManager.getWidth(), SceneManager.getHeight());
	}

	/**
	 * Draw cell coordinate labels
	 */
	protected void drawCellMarkers(CanvasGraphics g, int scale) {
		for (int y = 0; y < map.getRows(); y++) {
			for (int x = 0; x < map.getColumns(); x++) {
				cellToScreen(x, y, hoverPoint, scale);
				drawCellLabel(g, BoardPosition.get(x, y), hoverPoint.x, hoverPoint.y, scale);
			}
		}
	}

	private calnenix.city.view.TerrainType getTileAt(int x, int y) {
		return map.getCellAtXY(x, y);
	}

	/**
	 * Draw all terrain overlays.
	 */
	protected void drawTerrain(CanvasGraphics g, int scale) {
		final Gob[] textures = getTheme().getLargeTiles().getGobs();
		final int color = getTheme().tintColor;
		for (int y = 0; y < map.getRows(); y++) {
			for (int x = 0; x < map.getColumns(); x++) {
				cellToScreen(x, y, hoverPoint, scale);
				final calnenix.city.view.TerrainType tile = map.getCellAtXY(x, y);
				if (!tile.drawsOverlay) {
					continue;
				}
				// Tall tiles take their flags from computeEdges; tile 2 gets 8192 only in FLAG
				// victory mode with no front-layer unit on it; other tiles get 0.
				int flags = 0;
				if (tile.isTall()) {
					BoardPosition cell = BoardPosition.get(x, y);
					flags = tile.computeEdges(map, cell);
				} else if (tile.id == 2) {
					flags = (map.defeatMode == VictoryCondition.FLAG && !hasUnitAt(x, y)) ? 8192 : 0;
				}

				tile.draw(g, hoverPoint.x, hoverPoint.y, textures, -1, color, flags);
			}
		}
	}

	/**
	 * Repeat the edit at the pointer on the symmetric cells of the other players.
	 */
	private void paintAtPointer(PointerEvent event) {
		// points outside the screen are ignored
		if (event.x > SceneManager.getWidth() || event.y > SceneManager.getHeight()) {
			return;
		}
		screenToCell(event.x, event.y, this.hoverPoint);
		int cellX = (int) this.hoverPoint.x;
		int cellY = (int) this.hoverPoint.y;
		int maxX = map.getColumns() -1, maxY = map.getRows() -1,
				maxPlayers = map.getMaxPlayers(), toReset = playerIndex;

		// Two players: the next player gets the cell mirrored through the map centre. On a 10x8
		// map, (2,3) becomes (7,4).
		if (maxPlayers == 2) {
			playerIndex = ((playerIndex + 1) % maxPlayers);
			paintCell(maxX -cellX, maxY -cellY);
		} else if (maxPlayers == 4) {
			// Four players: the next three players get, in turn, the horizontal, vertical and
			// central mirror. Other player counts repeat nothing.
			playerIndex = ((playerIndex + 1) % maxPlayers);
			paintCell(maxX -cellX, cellY);
			playerIndex = ((playerIndex + 1) % maxPlayers);
			paintCell(cellX, maxY -cellY);
			playerIndex = ((playerIndex + 1) % maxPlayers);
			paintCell(maxX -cellX, maxY -cellY);
		}
		// The selected player is restored, so mirrored edits never change it.
		playerIndex = toReset;
	}

	/**
	 * Draw all bases and units.
	 */
	protected void drawUnits(CanvasGraphics g, int scale) {
		// One AnimPlayer serves every entity; applyThemed sets it up again before each draw.
		final AnimPlayer animation = new AnimPlayer();

		// Bases are drawn first so units standing on them appear on top.
		for (UnitEntity entity : map.getBases()) {
			if (entity.isOnMap(map)) {
				BoardPosition p = entity.position;
				cellToScreen(p.x, p.y, hoverPoint, scale);
				entity.type.applyThemed(animation, map, entity.owner);
				animation.draw(g, hoverPoint.x, hoverPoint.y, 0);
			}
		}

		for (UnitEntity entity : map.getUnits()) {
			if (entity.isOnMap(map)) {
				BoardPosition p = entity.position;
				cellToScreen(p.x, p.y, hoverPoint, scale);
				entity.type.applyThemed(animation, map, entity.owner);
				animation.draw(g, hoverPoint.x, hoverPoint.y, 0);
				// Hit points and veterancy icons appear only when the map has map state.
				if (map.hasMapState()) {
					drawTriggerMarker(p, entity.health, g, hoverPoint.x, hoverPoint.y, scale);
					drawUnitIcon(g,  hoverPoint.x, hoverPoint.y, entity.veterancy -1, -1);
				}
			}
		}
	}

	/**
	 * Draw a tile, or a grey hex outline for an invalid cell.
	 */
	protected void drawTile(CanvasGraphics g, int x, int y, calnenix.city.view.TerrainType type, int scale) {
		final Gob[] textures = getTheme().getSmallTiles().getGobs();

		cellToScreen(x, y, hoverPoint, scale);
		if(type == calnenix.city.view.TerrainType.INVALID) {
			// The outline size is the cell size in 160 units, so it fills the cell.
			drawHexOutline(g, hoverPoint.x, hoverPoint.y, 0xFF808080, scale);
		} else {
			type.draw(g, hoverPoint.x, hoverPoint.y, textures, -1);
		}
	}

	/**
	 * Draw the hit points of a unit.
	 */
	protected void drawTriggerMarker(BoardPosition position, int health, CanvasGraphics g, float x, float y, int scale) {
		hitpointFont.drawInt(g, health, 1, x + 2,  y + scale * 0.5f, 16);
	}

	protected void drawCellLabel(CanvasGraphics g, BoardPosition cell, float x, float y, int scale) {
		textHelper.reset();
		cell.appendTo(textHelper.buffer, true);
		float textX = x + scale /2;
		GlyphRenderer highlightedFont = UiFactory.getInstance().disabledTint;
		int textColor = highlightedFont.getColor();
		float textY = y + ((scale - highlightedFont.getHeight()) / 2f);

		int oldRgb = g.getPaintArgb();
		g.setPaintArgb(ColorUtils.replaceAlpha(200, highlightedFont.getColor()));

		// draw shadow
		highlightedFont.setRgb(0);
		// Four copies in colour 0, offset 3 units diagonally, form the shadow; the font is shared
		// from UiFactory, so its colour is restored afterwards.
		highlightedFont.drawBuilder(g, textHelper.buffer, textX - 3, textY - 3, 1);
		highlightedFont.drawBuilder(g, textHelper.buffer, textX + 3, textY - 3, 1);
		highlightedFont.drawBuilder(g, textHelper.buffer, textX - 3, textY + 3, 1);
		highlightedFont.drawBuilder(g, textHelper.buffer, textX + 3, textY + 3, 1);

		// draw real thing
		highlightedFont.setRgb(textColor);
		highlightedFont.drawBuilder(g, textHelper.buffer, textX, textY, 1);

		g.setPaintArgb(oldRgb);
	}

	/**
	 * Get the top left of the specified cell, with odd rows offset half a cell to the right,
	 * for the given cell size.
	 */
	public void cellToScreen(int x, int y, Point point, int scale) {
		// Example with scale 160: cell (2,1) gives offsetX 320 + 80 = 400 and offsetY 120.
		int offsetX = x * scale;
		if (y % 2 > 0) {
			offsetX += (scale >> 1);
		}
		int offsetY = (y * scale * 3) >> 2;
		// The sprite position is in pixels, so it is divided by this.scale to match the 160-unit
		// space that drawing scales back up.
		point.x = (int) (offsetX + xProp.get() / this.scale);
		point.y = (int) (offsetY + yProp.get() / this.scale);
	}

	/**
	 * Get the cell at the specified point and take into account the staggered grid. Odd rows are offset
	 * half a tile to the right and the hexes point up and down.
	 */
	public void screenToCell(int x, int y, Point point) {
		// hit point coordinates, relative to sprite top left
		int hitX = (int) (x - xProp.get());
		int hitY = (int) (y - yProp.get());

		// Rows are three quarters of a tile apart because hexes interlock; with tileSize 80 they
		// step 60 pixels.
		int staggerHeight = (tileSize * 3) >> 2;
		int cellY = hitY / staggerHeight;
		int cellX;
		if (cellY % 2 == 0) {
			// even rows are aligned left
			cellX = hitX / tileSize;
		} else {
			// odd rows are offset half a tile to the right
			cellX = (hitX - (tileSize >> 1)) / tileSize;
		}

		// hit point coordinates relative to cell origin
		int xReal = -(cellX * tileSize - hitX);
		if (cellY % 2 != 0) {
			xReal += -(tileSize >> 1);
		}
		int yReal = -(cellY * staggerHeight - hitY);

		// Negative offsets are clamped so they count as the top of the cell.
		if(yReal<0) {
			yReal=0;
		}

		// detect if in top part of the hex
		if (yReal < (tileSize >> 2)) {
			if (xReal < (tileSize >> 1)) {
				// left half of the sprite: up-left edge
				final int edgeY = -(xReal >> 1) + (tileSize >> 2);
				if(yReal < edgeY) {
					cellY--;
					// Going up-left from an even row lands on an odd row shifted right, so the
					// column drops by one.
					if (cellY % 2 == 1) {
						cellX--;
					}
				}
			} else {
				// right half of the sprite: up-right edge
				final int edgeY = (xReal >> 1) - (tileSize >> 2);
				if (yReal < edgeY) {
					cellY--;
					// Going up-right from an odd row lands on an even row, so the column grows by
					// one.
					if(cellY % 2 == 0) {
						cellX++;
					}
				}
			}
		}
		point.x = cellX;
		point.y = cellY;
	}

	/** {@inheritDoc} */
	@Override
	public void onEvent(PointerEvent event) {
		// While dragging is enabled, pointer events paint nothing.
		if (isDragEnabled()) {
			return;
		}

		paintAtScreen(event.x, event.y);

		if (placing) {
			paintAtPointer(event);
		}

		// The map is refit only outside mirrored placing, and the sprite is resized only when
		// fitSize returns true.
		if(!placing) {
			if(map.fitSize()){
				updateSize();
			}
		}
	}

	/**
	 * Set the brush used for painting.
	 */
	public void createEvent(Brush brush) {
		this.brush = brush;
	}

	private void setTile(int x, int y, byte c) {
		// warn once that maps with newer tiles can not be published yet
		if(c>9 && !GameConstants.musicEnabled && !publishWarningShown) {
			String msg = "Publishing maps with new tiles will be allowed as soon as this version is available on all AppStores.";
			MessageOverlay.enqueueDefault(msg);
			publishWarningShown=true;
		}

		// tile ids from 1 up are stored one lower
		if(c>=1) {
			// For example tile 8 is stored as 7, while 0 and negative virtual ids keep their
			// value.
			c-=1;
		}
		map.setCell(x, y, c);
	}

	/**
	 * Set the listener used by the trigger brush.
	 */
	public void setTriggerTool(MapChangeListener triggerTool) {
		this.triggerTool=triggerTool;
	}

	/**
	 * Represents a tile or unit brush.
	 */
	public static class Brush {
		/**
		 * Whether brush places a terrain tile or spawns a unit. <code>true</code> to place tile,
		 * <code>false</code> to place unit.
		 */
		public final boolean tileBrush;
		/**
		 * Brush ID. Identifies a tile or unit depending on whether {@link #tileBrush} is set to <code>true</code>.
		 */
		public final int id;

		/**
		 * Private so brushes come only from createTileBrush and createUnitBrush.
		 */
		private Brush(boolean tileBrush, int brushId) {
			this.tileBrush = tileBrush;
			this.id = brushId;
		}
		/**
		 * Create a tile brush for a terrain type.
		 *
		 * @param id the map tile's type ID. Negative numbers can be used as virtual IDs for brushes.
		 */
		public static Brush createTileBrush(int id) {
			final Brush b = new Brush(true, id);
			return b;
		}

		/**
		 * Create a unit brush from UnitType.id.
		 */
		public static Brush createUnitBrush(int id) {
			final Brush b = new Brush(false, id);
			return b;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof Brush)) return false;

			Brush brush = (Brush) o;

			// A tile brush and a unit brush with the same id are different brushes.
			if (tileBrush != brush.tileBrush) return false;
			return id == brush.id;

		}

		@Override
		public int hashCode() {
			// Matches equals: tile id 5 hashes to 36, unit id 5 to 5.
			int result = (tileBrush ? 1 : 0);
			result = 31 * result + id;
			return result;
		}

		/**
		 * If this brush is the scroll tool.
		 */
		public boolean isScrollable() {
			// Tool brushes are tile brushes with virtual ids, so a unit brush with the same id
			// never matches.
			return tileBrush && id==BrushPalette.SCROLL_TOOL;
		}

		public boolean isInspectBrush() {
			return tileBrush && id==BrushPalette.UNIT_DATA;
		}

		@Override
		public String toString() {
			StringBuilder b = new StringBuilder(10);
			b.append(tileBrush? "TileBrush":"UnitBrush").append(":").append(id);
			return b.toString();
		}

		/**
		 * In case the brush is a unit brush, the ID is checked for a valid {@link UnitType} ID.
		 * @return if this brush is valid.
		 */
		public boolean isValidUnit() {
			// Unit ids must index UnitType.values(), from 0 up to its length minus 1.
			return !tileBrush && id >= 0 && id < UnitType.values().length;
		}

		public boolean isPlaceableTile() {
			// Excludes 0 and the negative virtual ids used for tools.
			return isTile() && id >= 1;
		}

		public boolean isTile() {
			return tileBrush;
		}
	}
}
