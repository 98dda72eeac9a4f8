/*
 * Adds a complete-mission action built with true to the trigger and the actions panel, opens its
 * editor and closes the new-action picker.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.constraint.ActionCompleteMission;
import calnenix.maps.editor.sprite.trigger.TriggerActionItem;

class CreateCompleteMissionListener
  implements InputHandler
{
  final NewActionDialogScene outer;
  
  CreateCompleteMissionListener(NewActionDialogScene scene)
  {
    outer = scene;
  }
  
  @Override
  public void onInput(PointerEvent pe, Sprite2 origin)
  {
    ActionCompleteMission action = new ActionCompleteMission(true);
    outer.trigger.addAction(action);
    outer.actionsPanel.addItem(new TriggerActionItem(action, outer.setup));
    // The editor receives only the action; no map setup is passed.
    SceneManager.pushScene(new EditActionCompleteMissionDialogScene(action));
    outer.discard();
  }
}
