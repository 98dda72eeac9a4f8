/*
 * Checkbox handler for the unit-around dialog. The first unit list and its button are enabled when
 * the box is selected and disabled together when it is cleared.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class UnitAroundEnableListener
        implements ToggleListener {

    final EditConstraintUnitHasUnitAroundDialogScene owner;

    UnitAroundEnableListener(EditConstraintUnitHasUnitAroundDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onToggle(ButtonSprite button, boolean selected) {
        owner.firstUnitList.enabled.set(selected);
        owner.firstUnitButton.enabled.set(selected);
    }
}
