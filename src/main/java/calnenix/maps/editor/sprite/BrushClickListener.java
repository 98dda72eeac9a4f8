package calnenix.maps.editor.sprite;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Sprite2;
import calnenix.maps.editor.sprite.MapEditSprite.Brush;

/**
 * Handles click events for palette brush buttons.<br/>
 * On normal tile/unit brush selection, it passes the button's brush to the palette.<br/>
 * If the user clicked on the "more tiles" button, it calls
 * 		{@link BrushPalette#openTerrainSelector()}.
 */
class BrushClickListener implements InputHandler {
	
	/** The palette that owns the button */
	final BrushPalette palette;
	final LabeledButton button;

	BrushClickListener(BrushPalette palette, LabeledButton button) {
		this.palette = palette;
		this.button = button;
	}
	
	@Override
	public void onInput(PointerEvent event, Sprite2 source) {
		// The tag is always a Brush, set by BrushPalette.addButton.
		Brush brush = (Brush) button.getUserTag();
		// The more-tiles button opens the selector and never becomes the editor brush itself.
		if (brush.id == BrushPalette.TERRAIN_OTHER) {
			palette.openTerrainSelector();
		} else {
			palette.createEvent(brush);
		}
	}
}
