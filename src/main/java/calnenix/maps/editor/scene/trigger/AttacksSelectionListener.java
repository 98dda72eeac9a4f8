/*
 * When the race picker changes, rebuilds the attacks constraint's unit as the same unit type for
 * the newly picked race, then redraws its button icon.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ValueObserver;
import calnenix.audio.RaceListModel;
import calnenix.game.session.UnitData;

class AttacksSelectionListener
  implements ValueObserver
{
  final EditConstraintAttacksDialogScene outer;
  final RaceListModel picker;
  
  AttacksSelectionListener(EditConstraintAttacksDialogScene scene, RaceListModel racePicker)
  {
    outer = scene;
    picker = racePicker;
  }
  
  @Override
  public void onValueChanged(Object value)
  {
    // The passed value is ignored; the race is read from the picker instead.
    outer.unit = UnitData.getUnitByRace(picker.getRace(), (short)outer.unit.unitType.index);
    outer.addUnitIcon(outer.unitButton, outer.unit);
  }
}
