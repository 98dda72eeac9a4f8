/*
 * Lists five map themes, each carrying a tileset path, a symbol, a tile-variant count, an icon
 * index, a tint and an eight-entry player palette. Index lookups clamp into range, and
 * BuildConfig.singleThemeOnly forces the first theme. Tiles, icon and display name come from
 * UiFactory. Ordinal order matters because MapProperties stores it, PlayerColors uses it as a
 * nibble position, and getName offsets text ids by it.
 */
package calnenix.map;

import config.BuildConfig;
import app.anim.ColorUtils;
import app.anim.Gob;
import app.anim.GobSet;
import calnenix.audio.UiFactory;
import calnenix.city.view.TileSetCache;

public enum MapTheme {
	/**
	 * SPRING and OASIS pass -1 as the tint, while the others build one with
	 * ColorUtils.rgbaFromFloats.
	 */
	SPRING("tiles/tiles_01_spring.rsc", '⠠', 2, 178, -1,
			new PlayerColor[]{
					PlayerColor.BLUE, PlayerColor.RED, PlayerColor.YELLOW, PlayerColor.GREEN,
					PlayerColor.ORANGE, PlayerColor.BLACK, PlayerColor.CYAN, PlayerColor.WHITE}),
	WINTER("tiles/tiles_02_winter.rsc", '⠡', 3, 179, ColorUtils.rgbaFromFloats(1.0f, 0.92f, 0.96f, 1.0f),
			new PlayerColor[]{
					PlayerColor.BLUE, PlayerColor.RED, PlayerColor.YELLOW, PlayerColor.GREEN,
					PlayerColor.ORANGE, PlayerColor.BLACK, PlayerColor.CYAN, PlayerColor.WHITE}),
	MARS("tiles/tiles_03_mars.rsc", '⠢', 2, 180, ColorUtils.rgbaFromFloats(1.0f, 0.72625f, 0.6525f, 0.6f),
			new PlayerColor[]{
					PlayerColor.BLUE, PlayerColor.YELLOW, PlayerColor.RED, PlayerColor.BLACK,
					PlayerColor.ORANGE, PlayerColor.CYAN, PlayerColor.GREEN, PlayerColor.WHITE}),
	VOLCANO("tiles/tiles_04_volcano.rsc", '⠣', 3, 181, ColorUtils.rgbaFromFloats(1.0f, 0.75f, 0.7f, 0.75f),
			new PlayerColor[]{
					PlayerColor.BLUE, PlayerColor.YELLOW, PlayerColor.RED, PlayerColor.BLACK,
					PlayerColor.WHITE, PlayerColor.GREEN, PlayerColor.CYAN, PlayerColor.ORANGE}),
	OASIS("tiles/tiles_05_oasis.rsc", '⠤', 2, 182, -1,
			new PlayerColor[]{
					PlayerColor.BLACK, PlayerColor.RED, PlayerColor.WHITE, PlayerColor.BLUE,
					PlayerColor.ORANGE, PlayerColor.CYAN, PlayerColor.GREEN, PlayerColor.YELLOW}),
			;

	public final String tilesetPath;
	public final char symbol;
	public final int tileVariants;
	public final int iconIndex;
	public final int tintColor;
	private final PlayerColor[] palettePlayers;

	MapTheme(String tilesetPath, char symbol, int tileVariants, int iconIndex, int tintColor,
	         PlayerColor[] palette) {
		this.tilesetPath = tilesetPath;
		this.symbol = symbol;
		this.tileVariants = tileVariants;
		this.iconIndex = iconIndex;
		this.tintColor = tintColor;
		this.palettePlayers = palette;
		// A palette without exactly eight entries throws during enum construction, so the whole
		// enum fails to initialize.
		if (palette.length != 8) {
			throw new RuntimeException();
		}
	}

	private TileSetCache getGameState() {
		return UiFactory.getInstance().textureOptions;
	}

	public static MapTheme first() {
		return values()[0];
	}

	/**
	 * Clamps out-of-range values to the ends; for example, 7 gives OASIS and -2 gives SPRING. In
	 * single-theme builds the result is always SPRING.
	 */
	public static MapTheme clampedOf(int value) {
		if (BuildConfig.singleThemeOnly) {
			return first();
		}
		return values()[Math.max(0, Math.min(value, values().length - 1))];
	}

	/**
	 * Behaves the same as clampedOf, which already handles the single-theme case.
	 */
	public static MapTheme fromIndex(int index) {
		if (BuildConfig.singleThemeOnly) {
			return clampedOf(0);
		}
		return clampedOf(index);
	}

	public char getSymbol() {
		return symbol;
	}

	public GobSet getLargeTiles() {
		return getGameState().getOverlayTiles(this);
	}

	public GobSet getSmallTiles() {
		return getGameState().getBaseTiles(this);
	}

	/**
	 * Wraps around, so OASIS is followed by SPRING.
	 */
	public MapTheme next() {
		return fromIndex((ordinal() + 1) % values().length);
	}

	public Gob getIcon() {
		return UiFactory.getInstance().iconSheet.getGob(iconIndex);
	}

	/**
	 * The text id is 691 plus the ordinal, so for example MARS uses 693.
	 */
	public String getName() {
		return UiFactory.getInstance().getText(691 + ordinal());
	}

	public int paletteFor(int position) {
		return colorAt(position).getIndex();
	}

	/**
	 * Positions outside 0..7 fall back to the first color; for example, -1 and 9 both give entry
	 * 0.
	 */
	public PlayerColor colorAt(int position) {
		return palettePlayers[position < 0 || position >= palettePlayers.length ? 0 : position];
	}

	/**
	 * Goes through getName, so printing a theme needs a UiFactory instance.
	 */
	@Override
	public String toString() {
		return getName();
	}

	/**
	 * The result does not depend on the theme: 96 when preferHires is true, otherwise 64.
	 */
	public int getCellSize(boolean preferHires) {
		if (preferHires) {
			return 96;
		} else {
			return 64;
		}
	}

    /**
     * This method and the two below all return paletteFor(position).
     */
    public int getColor(int position) {
        return paletteFor(position);
    }

    public int getTeamColor(int position) {
        return paletteFor(position);
    }

    public int getPlayerColor(int position) {
        return paletteFor(position);
    }
}
