/*
 * When the player selector changes, rebuilds the has-unit constraint's unit for that player while
 * keeping its race index, then redraws the unit button icon.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ValueObserver;
import calnenix.game.session.UnitData;

class HasUnitSelectionListener
  implements ValueObserver
{
  final EditConstraintHasUnitDialogScene outer;
  
  HasUnitSelectionListener(EditConstraintHasUnitDialogScene scene)
  {
    outer = scene;
  }
  
  @Override
  public void onValueChanged(Object value)
  {
    // Index 0 gives -1 here.
    int count = outer.playerSelect.getModel().getIndex() - 1;
    outer.unit = outer.createUnitAt(count, outer.mission, UnitData.getRaceIndex(outer.unit));
    outer.addUnitIcon(outer.unitButton, outer.unit);
  }
}
