/*
 * Adds a current-objective action built from 0 to the trigger and shows it in the actions panel.
 * It then opens the action's editor with the map setup and closes the new-action picker.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.constraint.CurrentObjectiveAction;
import calnenix.maps.editor.sprite.trigger.TriggerActionItem;

class CreateCurrentObjectiveListener
  implements InputHandler
{
  final NewActionDialogScene outer;
  
  CreateCurrentObjectiveListener(NewActionDialogScene scene)
  {
    outer = scene;
  }
  
  @Override
  public void onInput(PointerEvent pe, Sprite2 origin)
  {
    CurrentObjectiveAction action = new CurrentObjectiveAction(0);
    outer.trigger.addAction(action);
    outer.actionsPanel.addItem(new TriggerActionItem(action, outer.setup));
    SceneManager.pushScene(new EditActionCurrentObjectiveDialogScene(action, outer.setup));
    // The picker is discarded last, after the editor has been pushed.
    outer.discard();
  }
}
