/*
 * Float provider for the map sprite's absolute left x, read again on each call so the value
 * follows the sprite's current position.
 */
package calnenix.maps.editor.scene;

import tbs.scene.bind.value.FloatProvider;
import calnenix.maps.editor.sprite.UnitSlotSprite;

class EditableMapXProvider implements FloatProvider {
    final EditableMapHoldingScene scene;
    final UnitSlotSprite mapSprite;

    EditableMapXProvider(EditableMapHoldingScene scene, UnitSlotSprite mapSprite) {
        this.scene = scene;
        this.mapSprite = mapSprite;
    }

    @Override // tbs.scene.bind.value.FloatProvider
    public float compute() {
        return this.mapSprite.getAbsoluteBounds().x;
    }
}
