package calnenix.maps.editor.sprite;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Moves the rating filter on to the next rating.
 */
class NextRatingListener implements InputHandler {
    final MapFilterPanel outer;

    NextRatingListener(MapFilterPanel mapFilterPanel) {
        this.outer = mapFilterPanel;
    }

    @Override
    public void onInput(PointerEvent pe, Sprite2 caller) {
        outer.ratingSelector.next();
    }
}
