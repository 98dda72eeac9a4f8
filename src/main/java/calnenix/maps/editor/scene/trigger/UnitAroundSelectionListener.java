package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;

/**
 * The {@link ValueObserver} we create when the user changes the selection. Also shows and hides the second unit's race selection.
 */
class UnitAroundSelectionListener implements ValueObserver {
    final EditConstraintUnitHasUnitAroundDialogScene scene;

    UnitAroundSelectionListener(EditConstraintUnitHasUnitAroundDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onValueChanged(Object newValue) {
        // First get the current selection.
        int index = scene.countList.getModel().getIndex() - 1;
        if (index >= 0) {
            // Change the selection on the second spinner to make it match.
            Race race = scene.gameMap.getUnitScript(index);
            scene.secondUnitList.getModel().setValue(race);
            // The second unit keeps its position within the race and only swaps race. The icon is
            // refreshed after the type changes.
            scene.secondUnitType = UnitData.getUnitByRace(race, UnitData.getRaceIndex(scene.secondUnitType));
            scene.addUnitIcon(scene.secondUnitButton, scene.secondUnitType);

            // Hide the selection list, because the player cannot change it.
            scene.content.removeChild(scene.secondUnitList);
        } else {
            // With no scripted unit, the race list is put back just before the second unit button.
            // The removal and insertion are applied on the next revalidation.
            scene.content.insertChildBefore(scene.secondUnitList, scene.secondUnitButton);
        }
        scene.content.revalidateLater();
    }
}
