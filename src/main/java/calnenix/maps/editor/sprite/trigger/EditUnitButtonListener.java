/*
 * Pointer handler for the "Edit unit" button that TriggerUnitControls adds; any input it receives
 * makes the owning controls create an event with a tile brush built from -8.
 */
package calnenix.maps.editor.sprite.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.maps.editor.sprite.MapEditSprite;

class EditUnitButtonListener
        implements InputHandler {

    final TriggerUnitControls outer;

    EditUnitButtonListener(TriggerUnitControls associated) {
        this.outer = associated;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        outer.createEvent(MapEditSprite.Brush.createTileBrush(-8));
    }
}
