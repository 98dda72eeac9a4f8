/*
 * Float provider for a position just below the map sprite and its header label, recomputed on
 * every call.
 */
package calnenix.maps.editor.scene;

import tbs.scene.bind.value.FloatProvider;
import app.scene.sprite.gui.LabeledButton;
import calnenix.maps.editor.sprite.UnitSlotSprite;

class EditableMapHeightProvider implements FloatProvider {
    final EditableMapHoldingScene scene;
    final UnitSlotSprite mapSprite;
    final LabeledButton headerLabel;

    EditableMapHeightProvider(EditableMapHoldingScene scene, UnitSlotSprite mapSprite, LabeledButton headerLabel) {
        this.scene = scene;
        this.mapSprite = mapSprite;
        this.headerLabel = headerLabel;
    }

    @Override // tbs.scene.bind.value.FloatProvider
    public float compute() {
        // The map's absolute top plus its height plus the header height: for y 40, map height 200
        // and header height 30 the result is 270.
        return this.mapSprite.getAbsoluteBounds().y + this.mapSprite.height.get() + this.headerLabel.height.get();
    }
}
