/*
 * When the owner selector changes, sets the spawn owner, rebuilds its unit for that owner and unit
 * type, checks the cost, and redraws the unit icon.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ValueObserver;

class SpawnUnitSelectionListener
  implements ValueObserver
{
  final EditActionSpawnUnitDialogScene outer;
  
  SpawnUnitSelectionListener(EditActionSpawnUnitDialogScene scene)
  {
    outer = scene;
  }
  
  @Override
  public void onValueChanged(Object value)
  {
    // Index 0 gives owner -1.
    outer.owner = outer.ownerSelect.getModel().getIndex() - 1;
    outer.unitData = outer.createUnitAt(outer.owner, outer.mission, outer.unitType);
    outer.validateCost();
    outer.addUnitIcon(outer.unitButton, outer.unitData);
  }
}
