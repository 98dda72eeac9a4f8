/*
 * Grid layout for the unit selector: passes column, row and cell size settings to ModeLayout, and
 * canFillX returns false for every child at any cell.
 */
package calnenix.maps.editor.scene;

import tbs.scene.layout.ModeLayout;
import tbs.scene.widget.Sprite2;

class UnitSelectorGridCell extends ModeLayout {

	final UnitSelectorDialogScene scene;

	UnitSelectorGridCell(UnitSelectorDialogScene scene, int maxColumns, int maxRows, float wChild, float hChild) {
		super(maxColumns, maxRows, wChild, hChild);
		this.scene = scene;
	}

	@Override
	public boolean canFillX(Sprite2 sprite, int column, int row) {
		return false;
	}
}
