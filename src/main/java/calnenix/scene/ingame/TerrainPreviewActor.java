/*
 * Fixed-size sprite, 160 by 160 by default, that draws a terrain tile for a map theme. It draws
 * the small tile layer first, then the large layer with the theme tint. The canvas is scaled so
 * the 160-unit tile art fills the sprite's current width and height. While terrain is null, only
 * the base sprite is drawn.
 */
package calnenix.scene.ingame;

import app.CanvasGraphics;
import config.BuildConfig;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.SpineAnimationPlayer;
import calnenix.city.view.TerrainType;
import calnenix.map.MapTheme;

/**
 * Draws a tile preview scaled to the sprite's size from a 160px base.
 */
public class TerrainPreviewActor extends Sprite2 {

	public MapTheme theme;
	public TerrainType terrain;

	public TerrainPreviewActor(final MapTheme theme, final TerrainType terrain) {

		this.theme = theme;
		this.terrain = terrain;
		this.policyWidth = this.policyHeight = SizeSource.FIXED;

		setSize(160, 160);

	}

	@Override
	protected void drawContent(final CanvasGraphics g, final float x, final float y) {
		super.drawContent(g, x, y);

		if (terrain == null)
			return;

		g.pushScale();

		// The art is authored at 160, so a sprite 80 wide at a canvas scale of 1 gives 0.5.
		float scaleX = ((g.getScaleX() * width.get()) / (160));
		float scaleY = ((g.getScaleY() * height.get()) / (160));

		g.setScale(scaleX, scaleY);

		// The position is divided by the scale because drawing happens in scaled space, which
		// keeps the tile at the sprite's screen position.
		float drawX = x / scaleX;
		float drawY = y / scaleY;

		terrain.draw(g, drawX, drawY, theme.getSmallTiles().getImages(), -1);

		// Exceptions from the large-tile pass are caught, so popScale below still runs and the
		// scale stack stays balanced.
		try {
			if (BuildConfig.effectsEnabled) {
				SpineAnimationPlayer.setupTransform(g, 0, 0, 1);
			}
			terrain.draw(g, drawX, drawY, theme.getLargeTiles().getImages(), -1, theme.tintColor, 18);
			SpineAnimationPlayer.restoreTransform(g);

		} catch (Exception e) {

		}

		g.popScale();
	}

}
