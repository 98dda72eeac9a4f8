/*
 * On a race change, asks the unit-built dialog to convert its selected unit to the new race
 * through replaceUnitType, then redraws the unit button icon. The value is cast to Race, so any
 * other type throws.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Race;

class UnitBuiltSelectionListener
        implements ValueObserver {

    final EditConstraintUnitBuiltDialogScene owner;

    UnitBuiltSelectionListener(EditConstraintUnitBuiltDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(Object newValue) {
        Race selectedRace = (Race) newValue;
        owner.selectedUnit = owner.replaceUnitType(owner.selectedUnit, selectedRace);
        owner.addUnitIcon(owner.unitButton, owner.selectedUnit);
    }
}
