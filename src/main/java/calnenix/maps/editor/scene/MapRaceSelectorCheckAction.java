/*
 * Pointer handler that copies a checkbox's selected state into a race lock's locked flag and
 * enables the matching select box only while the lock is on.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import tbs.scene.widget.Sprite2;
import calnenix.map.RaceLock;

class MapRaceSelectorCheckAction implements InputHandler {
    final MapRaceSelectorDialogScene scene;
    final RaceLock mapModel;
    final LabeledButton checkBox;
    final SelectBox toggleButton;

    MapRaceSelectorCheckAction(MapRaceSelectorDialogScene scene, RaceLock mapModel, LabeledButton checkBox, SelectBox toggleButton) {
        this.scene = scene;
        this.mapModel = mapModel;
        this.checkBox = checkBox;
        this.toggleButton = toggleButton;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 owner) {
        // The flag is copied from the checkbox rather than toggled, so repeated events stay in
        // line with the visible state.
        this.mapModel.locked = this.checkBox.isSelected();
        // A checked box enables the race choice, and an unchecked box disables it.
        this.toggleButton.enabled.set(this.mapModel.locked);
    }
}
