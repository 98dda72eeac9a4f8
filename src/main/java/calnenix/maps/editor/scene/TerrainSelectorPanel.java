/*
 * A mode layout for the terrain selector dialog that never lets a child fill horizontally,
 * whatever its priority or gap.
 */
package calnenix.maps.editor.scene;

import tbs.scene.layout.ModeLayout;
import tbs.scene.widget.Sprite2;

 class TerrainSelectorPanel extends ModeLayout {
	final TerrainSelectorDialogScene scene;

	TerrainSelectorPanel(TerrainSelectorDialogScene scene, int priority, int gapX, float gapY, float weight) {
		super(priority, gapX, gapY, weight);
		this.scene = scene;
	}

	@Override
	public boolean canFillX(Sprite2 child, int priority, int gapX) {
		return false;
	}
}
