package calnenix.map;

import calnenix.city.view.GameMap;
import calnenix.game.session.Player;
import calnenix.reward.shop.ShopItem;

public class PlayerColors {
	private final boolean upperHalf;
	/**
	 * Four bits per entry, up to 8 entries; setPalette indexes by theme ordinal, and initFrom by
	 * player position.
	 */
	public int packedPalettes;

	public PlayerColors() {
		this(0);
	}

	/**
	 * @param upperHalf true if we want to load player data or false if opponent data
	 */
	public static PlayerColors load(Player player, boolean upperHalf) {
		// upperHalf true takes the low 32 bits of packedColors; false takes the high 32 bits.
		int packedPalettes = (int) (player.packedColors >> (upperHalf ? 0 : 32));
		calnenix.reward.shop.ShopItem2 requiredItem = upperHalf ? calnenix.reward.shop.ShopItem2.CHOOSE_PLAYER_PALETTE : calnenix.reward.shop.ShopItem2.CHOOSE_OPPONENT_PALETTE;
		PlayerColors palette = new PlayerColors(packedPalettes, upperHalf);
		// Without the matching shop rights, defaults replace the colors in this object only;
		// packedColors is left as it was.
		if (!player.hasRights(requiredItem.flags)) {
			//player doesn't have enough rights to customize colors
			//so we reset colors to default
			palette.resetDefaults();
		}
		return palette;
	}

	public static boolean colorsDiffer(int color1, int color2) {
		return getColorIndex(color1) != getColorIndex(color2);
	}

	/**
	 * Writes the packed palettes into the half of the player's value selected by upperHalf.
	 */
	public void storeInto(Player player) {
		long and = upperHalf ? 0xFFFFFFFF00000000L : 0x00000000FFFFFFFFL;
		long or = ((long) packedPalettes << (upperHalf ? 0 : 32));
		// Needed because casting a negative int to long sign-extends into the other half; the mask
		// drops those bits.
		or &= upperHalf ? 0x00000000FFFFFFFFL : 0xFFFFFFFF00000000L;
		player.packedColors = (player.packedColors & and) | or;
	}

	public void setPalette(MapTheme mapTheme, int colorIndex) {
		setPaletteAt(mapTheme.ordinal(), colorIndex);
	}

	public void setPaletteAt(int pos, int colorIndex) {
		// colorIndex must fit in 0..15 or it spills into the next entry; for example, pos 2 uses
		// bits 8..11.
		int bitMask = pos * 4;
		// clear bits
		packedPalettes &= ~(0xF << bitMask);
		// set bits
		packedPalettes |= colorIndex << bitMask;
	}

	public int getPalette(MapTheme mapTheme) {
		return getPaletteAt(mapTheme.ordinal());
	}

	public void initFrom(GameMap map) {
		// Only an all-zero value is filled; positions from playerCount up stay 0.
		if (packedPalettes == 0) {
			// palette is empty, so take the map theme's colors
			MapTheme theme = map.getTheme();
			for (int i = 0; i < map.playerCount; i++) {
				this.setPaletteAt(i, theme.paletteFor(i));
			}
		}
	}

	public void resetDefaults() {
		MapTheme[] themes = MapTheme.values();
		for (MapTheme theme : themes) {
			// Player colors carry bit 8, as withUpperFlag sets; opponent colors use the theme's
			// second color.
			int colorIndex = upperHalf ? theme.colorAt(0).getIndex() + 8 : theme.colorAt(1).getIndex();
			this.setPalette(theme, colorIndex);
		}
	}

	public int getPaletteAt(int pos) {
		// The 0x0F mask drops the sign bits that the shift brings in for position 7.
		return (packedPalettes >> (pos * 4)) & 0x0F;
	}

	@Override
	public String toString() {
		String result = "PlayerColors{";
		for (int i = 0; i < 8; i++) {
			result += (i == 0 ? "" : ",") + "pos:" + i + "=palette:" + getPaletteAt(i);
		}
		return result + "}";
	}

	public PlayerColors(int packedPalettes) {
		this(packedPalettes, false);
	}

	public PlayerColors(int packedPalettes, boolean player) {
		this.packedPalettes = packedPalettes;
		this.upperHalf = player;
	}

	/**
	 * Keeps the low 3 bits only, so colorsDiffer treats 3 and 11 as the same color.
	 */
	public static int getColorIndex(int color) {
		return color & 0x07;
	}

	public static int withUpperFlag(int color) {
		return color | 8;
	}
}
