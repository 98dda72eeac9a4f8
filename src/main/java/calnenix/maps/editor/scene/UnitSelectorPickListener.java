/*
 * Binds one unit to a button in the unit selector dialog. On pointer input it reports that unit to
 * the dialog, then discards the dialog.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.UnitData;

class UnitSelectorPickListener implements InputHandler {

	final UnitSelectorDialogScene scene;
	final UnitData unit;

	UnitSelectorPickListener(UnitSelectorDialogScene scene, UnitData unit) {
		this.scene = scene;
		this.unit = unit;
	}

	@Override
	public void onInput(PointerEvent event, Sprite2 source) {
		// The unit is reported before discard, so the dialog is still open during onUnitSelected.
		// If that call throws, discard is never reached.
		scene.onUnitSelected(unit);
		scene.discard();
	}
}
