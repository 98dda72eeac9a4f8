/*
 * Stores a unit picked in the unit selector as the attacks constraint's unit; this handler does
 * not redraw any icon itself.
 */
package calnenix.maps.editor.scene.trigger;

import calnenix.game.session.UnitData;

class AttacksUnitChangeListener
  implements EditActionOrConstraintDialogScene.UnitSelectListener
{
  final EditConstraintAttacksDialogScene outer;
  
  AttacksUnitChangeListener(EditConstraintAttacksDialogScene scene)
  {
    outer = scene;
  }
  
  @Override
  public void onUnitSelected(UnitData unit)
  {
    outer.unit = unit;
  }
}
