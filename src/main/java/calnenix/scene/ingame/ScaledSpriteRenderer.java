/*
 * Draws a label at 0.6 scale, centered horizontally on the button and placed below the button's
 * inner height. The graphics scale is saved first and restored afterwards, so the change does not
 * carry over to later draws.
 */
package calnenix.scene.ingame;

import app.CanvasGraphics;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Painter;

/**
 * Callback to draw a sprite at scaled down size.
 **/
class ScaledSpriteRenderer implements Painter {
	final UnitActionPopup popup;
	final WrappedLabel label;
	final LabeledButton button;

	ScaledSpriteRenderer(UnitActionPopup popup, WrappedLabel label, LabeledButton button) {
		this.popup = popup;
		this.label = label;
		this.button = button;
	}

	@Override
	public void draw(CanvasGraphics g, float x, float y) {
		float scaleX = g.getScaleX(), scaleY = g.getScaleY();

		float scale = .6f;
		g.setScale(scale);

		x += button.getInnerWidth() / 2f;
		// E.g. a button width of 100 and a label width of 50 shift x by 50 - 15 = 35.
		x -= label.getInnerWidth() * scale / 2f;
		y += button.getInnerHeight();

		label.draw(g, x, y);

		g.setScale(scaleX, scaleY);
	}
}
