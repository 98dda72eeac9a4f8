/*
 * Typed observer that passes each newly chosen UnitData straight to the transforms constraint
 * dialog's selectUnitType, which handles the selection.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.UnitData;

class TransformsSelectListener
        implements ValueObserver<UnitData> {

    final EditConstraintTransformsDialogScene owner;

    TransformsSelectListener(EditConstraintTransformsDialogScene owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(UnitData item) {
        owner.selectUnitType(item);
    }
}
