/*
 * Adds a show-objective action built from 0 to the trigger and the actions panel. It then opens an
 * editor that also receives the map setup, and closes the picker.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.constraint.ActionShowObjective;
import calnenix.maps.editor.sprite.trigger.TriggerActionItem;

class CreateShowObjectiveListener
  implements InputHandler
{
  final NewActionDialogScene outer;
  
  CreateShowObjectiveListener(NewActionDialogScene scene)
  {
    outer = scene;
  }
  
  @Override
  public void onInput(PointerEvent pe, Sprite2 origin)
  {
    // All four steps run in order with no error handling, unlike the spawn-unit creator.
    ActionShowObjective action = new ActionShowObjective(0);
    outer.trigger.addAction(action);
    outer.actionsPanel.addItem(new TriggerActionItem(action, outer.setup));
    SceneManager.pushScene(new EditActionShowObjectiveDialogScene(action, outer.setup));
    outer.discard();
  }
}
