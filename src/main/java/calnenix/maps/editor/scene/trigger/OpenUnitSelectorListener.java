/*
 * Opens a unit selector for the race of the unit stored on a button. When a unit is picked, the
 * callback is told first, then the button icon is redrawn and the selector closes.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.UnitData;
import calnenix.maps.editor.scene.UnitSelectorDialogScene;

class OpenUnitSelectorListener
  implements InputHandler
{
  final EditActionOrConstraintDialogScene outer;
  final LabeledButton item;
  final EditActionOrConstraintDialogScene.UnitSelectListener callback;
  
  OpenUnitSelectorListener(EditActionOrConstraintDialogScene scene, LabeledButton button, EditActionOrConstraintDialogScene.UnitSelectListener listener)
  {
    outer = scene;
    item = button;
    callback = listener;
  }
  
  @Override
  public void onInput(PointerEvent pe, Sprite2 origin)
  {
    // The button's user tag must hold a UnitData, or this cast throws ClassCastException.
    UnitData u = (UnitData)item.getUserTag();
    SceneManager.pushScene(new UnitSelectorDialogScene(u.race, outer.iconSize)
    {
      @Override
      public void onUnitSelected(UnitData unit)
      {
        callback.onUnitSelected(unit);
        outer.addUnitIcon(item, unit);
        // This discard belongs to the selector scene, not to the editor.
        discard();
      }
    });
  }
}
