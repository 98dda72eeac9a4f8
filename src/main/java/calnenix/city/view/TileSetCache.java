/*
 * Caches tile sets per map theme, filled on first request and indexed by theme ordinal, so each
 * resource is fetched from ResourceCache once per instance.
 */
package calnenix.city.view;

import app.anim.Gob;
import app.anim.GobSet;
import app.resource.ResourceCache;
import calnenix.map.MapTheme;

/**
 * Lazily loaded tile sets per map theme.
 */
public class TileSetCache {

	private final GobSet[] baseTileSets = new GobSet[MapTheme.values().length];
	private final GobSet[] overlayTileSets = new GobSet[MapTheme.values().length];

	public GobSet getOverlayTiles(MapTheme theme) {
		// Slot 0 doubles as the filled flag, and the first call fills every theme at once. Winter
		// gets a copied gob array that shares the image, with slot 7 replaced by gob 8. All other
		// themes share the default set.
		if (overlayTileSets[0] == null) {
			GobSet defaultTiles = ResourceCache.getRawDefinition("tiles/tiles_overlay.rsc");
			for (MapTheme t : MapTheme.values()) {
				final GobSet tiles;
				if (t == MapTheme.WINTER) {
					tiles = new GobSet();
					tiles.image = defaultTiles.image;
					Gob[] defaultGobs = defaultTiles.getGobs();
					Gob[] winterGobs = new Gob[defaultGobs.length];
					System.arraycopy(defaultGobs, 0, winterGobs, 0, defaultGobs.length);
					final Gob gob08 = winterGobs[8];
					winterGobs[7] = gob08;
					tiles.setGobs(winterGobs);
				} else {
					tiles = defaultTiles;
				}
				overlayTileSets[t.ordinal()] = tiles;
			}
		}
		return overlayTileSets[theme.ordinal()];
	}

	public GobSet getBaseTiles(MapTheme theme) {
		int ordinal = theme.ordinal();
		if (baseTileSets[ordinal] == null) {
			baseTileSets[ordinal] = ResourceCache.getRawDefinition(theme.tilesetPath);
		}
		return baseTileSets[ordinal];
	}
}
