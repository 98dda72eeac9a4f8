/*
 * On a race change, keeps the dialog's first unit at the same race index, found through
 * UnitData.getRaceIndex, but takes it from the new race. It then refreshes the first unit button's
 * icon. newValue is cast to Race, so any other type throws.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;

class UnitAroundSelectListener
        implements ValueObserver {

    final EditConstraintUnitHasUnitAroundDialogScene owner;

    UnitAroundSelectListener(EditConstraintUnitHasUnitAroundDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(Object newValue) {
        owner.firstUnitType = UnitData.getUnitByRace((Race) newValue, UnitData.getRaceIndex(owner.firstUnitType));
        owner.addUnitIcon(owner.firstUnitButton, owner.firstUnitType);
    }
}
