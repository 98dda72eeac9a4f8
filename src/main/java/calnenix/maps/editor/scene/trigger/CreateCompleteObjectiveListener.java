/*
 * Adds an objective-status action built from PASSED and 0 to the trigger and lists it in the
 * actions panel. It then opens the action's editor with the map setup and closes the picker.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.constraint.Objective;
import calnenix.constraint.ObjectiveStatusAction;
import calnenix.maps.editor.sprite.trigger.TriggerActionItem;

class CreateCompleteObjectiveListener
  implements InputHandler
{
  final NewActionDialogScene outer;
  
  CreateCompleteObjectiveListener(NewActionDialogScene scene)
  {
    outer = scene;
  }
  
  @Override
  public void onInput(PointerEvent pe, Sprite2 origin)
  {
    ObjectiveStatusAction action = new ObjectiveStatusAction(Objective.ObjectiveStatus.PASSED, 0);
    outer.trigger.addAction(action);
    outer.actionsPanel.addItem(new TriggerActionItem(action, outer.setup));
    // The editor receives the very instance already added to the trigger and the panel.
    SceneManager.pushScene(new EditActionCompleteObjectiveDialogScene(action, outer.setup));
    outer.discard();
  }
}
