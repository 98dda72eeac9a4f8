/*
 * Draws the panel's unit at full alpha, scaled to the info panel's width, and adds the panel's
 * opponent only while the info popup is open and that opponent's reachable area contains the
 * unit's cell.
 */
package calnenix.scene.ingame;

import app.CanvasGraphics;
import tbs.scene.widget.Painter;
import calnenix.city.view.Tile;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;

/**
 * Callback for the action popup.
 **/
class HighlightRenderCallback implements Painter {
	/**
	 * Supplies the width used for scaling and the popupOpen state.
	 */
	final UnitActionPopup.UnitInfoPanel info;
	final UnitActionPopup popup;
	final Game game;
	/**
	 * Supplies the unit and opponent that are drawn.
	 */
	final UnitActionPopup.UnitInfoPanel panel;
	final boolean flag;

	HighlightRenderCallback(UnitActionPopup.UnitInfoPanel info, UnitActionPopup popup, Game game, UnitActionPopup.UnitInfoPanel panel, boolean flag) {
		this.info = info;
		this.popup = popup;
		this.game = game;
		this.panel = panel;
		this.flag = flag;
	}

	@Override
	public void draw(CanvasGraphics g, float x, float y) {
		// With no unit set, nothing is drawn.
		if (panel.unit != null) {
			Tile marker = game.getCellForCoord(panel.unit.position);
			// A width of 160 draws at scale 1; e.g. a width of 80 gives 0.5.
			float scale = info.width.get() / 160.0F;
			if (info.popupOpen) {
				BoardUnit opponent = panel.opponent;
				// The opponent is only drawn when it can reach the unit's position
				if (opponent != null && game.board.getReachableArea(opponent, opponent.position).contains(panel.unit.position)) {
					UnitActionPopup outer = popup;
					UnitActionPopup.UnitInfoPanel current = panel;
					outer.drawUnit(g, scale, 0xFF, x, y, marker, false, current.unit, current.opponent, flag);
				} else {
					// An absent or out-of-reach opponent is passed as null.
					popup.drawUnit(g, scale, 0xFF, x, y, marker, false, panel.unit, null, flag);
				}
			} else {
				popup.drawUnit(g, scale, 0xFF, x, y, marker, false, panel.unit, null, flag);
			}
		}
	}
}
