/*
 * Forwards any input on a unit button to the panel's selectType with that unit's type. Because of
 * this, a second tap on the selected button reaches confirmSelection.
 */
package calnenix.scene.ingame.unitbuilder;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.UnitData;

class UnitSelectListener implements InputHandler {

    final UnitData unitData;

    final UnitBuilderPanel panel;

    UnitSelectListener(UnitBuilderPanel panel, UnitData unitData) {
        this.panel = panel;
        this.unitData = unitData;
    }

    @Override
    public void onInput(PointerEvent pointerEvent, Sprite2 sprite) {
        this.panel.selectType(this.unitData.unitType);
    }
}
