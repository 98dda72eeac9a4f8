/*
 * Creates an allowed-units action for the dialog's player, starting with an empty unit-type array.
 * It adds the action to the trigger and the actions panel, opens its editor and closes the
 * new-action picker.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.UnitData;
import calnenix.constraint.ActionAllowedUnits;
import calnenix.maps.editor.sprite.trigger.TriggerActionItem;

class CreateAllowedUnitsActionListener
  implements InputHandler
{
  final NewActionDialogScene outer;
  
  CreateAllowedUnitsActionListener(NewActionDialogScene scene)
  {
    outer = scene;
  }
  
  @Override
  public void onInput(PointerEvent pe, Sprite2 origin)
  {
    UnitData.UnitType[] units = new UnitData.UnitType[0];
    ActionAllowedUnits action = new ActionAllowedUnits(units, outer.playerIndex);
    outer.trigger.addAction(action);
    outer.actionsPanel.addItem(new TriggerActionItem(action, outer.setup));
    // The editor is pushed before discard, so the picker closes only after editing has been
    // opened.
    SceneManager.pushScene(new EditActionAllowedUnitsDialogScene(action, outer.setup));
    outer.discard();
  }
}
