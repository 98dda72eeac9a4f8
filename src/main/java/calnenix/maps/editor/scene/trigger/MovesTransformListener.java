/*
 * When the race selection changes, replaces the moves dialog's unit with the unit of the same type
 * index in the race now held by raceSprite, then redraws the unit button icon. newValue is
 * ignored. owner.unit.unitType is read, so the unit must already be set.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.UnitData;
import calnenix.audio.RaceListModel;

class MovesTransformListener
        implements ValueObserver {

    final EditConstraintMovesDialogScene owner;
    final RaceListModel raceSprite;

    MovesTransformListener(EditConstraintMovesDialogScene owner, RaceListModel raceSprite) {
        this.owner = owner;
        this.raceSprite = raceSprite;
    }

    @Override
    public void onValueChanged(Object newValue) {
        owner.unit = UnitData.getUnitByRace(raceSprite.getRace(), (short) owner.unit.unitType.index);
        owner.addUnitIcon(owner.unitButton, owner.unit);
    }
}
