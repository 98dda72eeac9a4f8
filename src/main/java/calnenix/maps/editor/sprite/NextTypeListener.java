package calnenix.maps.editor.sprite;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Moves the map type filter on to the next type.
 */
class NextTypeListener implements InputHandler {
    final MapFilterPanel outer;

    NextTypeListener(MapFilterPanel mapFilterPanel) {
        this.outer = mapFilterPanel;
    }

    @Override
    public void onInput(PointerEvent pe, Sprite2 caller) {
        outer.typeSelector.next();
    }
}
