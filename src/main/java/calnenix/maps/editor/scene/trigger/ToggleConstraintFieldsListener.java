/*
 * Ties the second unit's fields to a toggle. Selecting the toggle enables both the second unit
 * list and its button, and clearing it disables both.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class ToggleConstraintFieldsListener implements ToggleListener {
    final EditConstraintUnitHasUnitAroundDialogScene scene;

    ToggleConstraintFieldsListener(EditConstraintUnitHasUnitAroundDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onToggle(ButtonSprite button, boolean selected) {
        scene.secondUnitList.enabled.set(selected);
        scene.secondUnitButton.enabled.set(selected);
    }
}
