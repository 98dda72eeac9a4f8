/*
 * Paints a map tile at a quarter of its size, faded by the popup's current alpha. It either draws
 * through a temporary transform placed at x, y or passes x, y straight to the tile batch, and in
 * both cases then draws the tile again through the renderer's scaled draw.
 */
package calnenix.scene.ingame;

import app.CanvasGraphics;
import config.BuildConfig;
import tbs.scene.widget.Painter;
import calnenix.city.view.Tile;
import calnenix.game.ui.SpineAnimationPlayer;

/**
 * Callback for the action popup.
 **/
class AlphaRenderCallback implements Painter {
	/**
	 * Supplies the game and its renderer for both tile draws.
	 */
	final UnitActionPopup popup;
	/**
	 * Only the alpha animation is read from this popup.
	 */
	final UnitActionPopup popupRef;
	final Tile marker;

	AlphaRenderCallback(UnitActionPopup popup, UnitActionPopup popupRef, Tile marker) {
		this.popup = popup;
		this.popupRef = popupRef;
		this.marker = marker;
	}

	@Override
	public void draw(CanvasGraphics g, float x, float y) {
		// Read once per call, so both tile draws below use the same alpha.
		int alpha = popupRef.alpha.get();
		if (BuildConfig.transformedRendering) {
			try {
				// The transform carries the position and scale, so the batch draw below uses
				// offset 0, 0; an exception is printed and swallowed, so the scaled draw after the
				// branch still runs.
				SpineAnimationPlayer.setupTransform(g, x, y, .25f);
				popup.game.gameUi.getTileBatch().drawTile(g, marker, .25f, alpha, 0, 0);
				SpineAnimationPlayer.restoreTransform(g);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			popup.game.gameUi.getTileBatch().drawTile(g, marker, .25f, alpha, x, y);
		}
		popup.game.gameUi.drawTileScaled(g, marker, .25f, alpha, x, y);
	}
}
