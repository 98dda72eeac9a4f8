package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;

/**
 * The {@link ValueObserver} we create when the user changes the race of the second unit.
 */
class UnitSelectionListener implements ValueObserver {
    final EditConstraintUnitHasUnitAroundDialogScene scene;

    UnitSelectionListener(EditConstraintUnitHasUnitAroundDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onValueChanged(Object newValue) {
        short index = UnitData.getRaceIndex(scene.secondUnitType);
        Race raceValue = (Race) newValue;
        scene.secondUnitType = UnitData.getUnitByRace(raceValue, index);
        scene.addUnitIcon(scene.secondUnitButton, scene.secondUnitType);
    }
}
