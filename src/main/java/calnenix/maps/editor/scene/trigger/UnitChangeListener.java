/*
 * Stores a unit picked for a spawn action, derives unitType from it through getRaceIndex, then
 * runs the cost check on the new choice.
 */
package calnenix.maps.editor.scene.trigger;

import calnenix.game.session.UnitData;

class UnitChangeListener
  implements EditActionOrConstraintDialogScene.UnitSelectListener
{
  final EditActionSpawnUnitDialogScene outer;
  
  UnitChangeListener(EditActionSpawnUnitDialogScene scene)
  {
    outer = scene;
  }
  
  @Override
  public void onUnitSelected(UnitData unit)
  {
    outer.unitData = unit;
    outer.unitType = UnitData.getRaceIndex(unit);
    outer.validateCost();
  }
}
