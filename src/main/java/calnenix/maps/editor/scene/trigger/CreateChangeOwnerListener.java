/*
 * Creates a change-owner action that moves ownership from the setup's human player index to the
 * other of the two. It registers the action with the trigger and the actions panel, opens its
 * editor and closes the picker.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.constraint.ActionChangeOwner;
import calnenix.maps.editor.sprite.trigger.TriggerActionItem;

class CreateChangeOwnerListener
  implements InputHandler
{
  final NewActionDialogScene outer;
  
  CreateChangeOwnerListener(NewActionDialogScene scene)
  {
    outer = scene;
  }
  
  @Override
  public void onInput(PointerEvent pe, Sprite2 origin)
  {
    // The target is (humanIndex + 1) % 2. For example, 0 gives 1 and 1 gives 0; anything above 1
    // wraps into 0..1.
    ActionChangeOwner action = new ActionChangeOwner((short)outer.setup.humanIndex, (short)((outer.setup.humanIndex + 1) % 2));
    // Added to the trigger first, so the list item and the editor both refer to an action the
    // trigger already holds.
    outer.trigger.addAction(action);
    outer.actionsPanel.addItem(new TriggerActionItem(action, outer.setup));
    SceneManager.pushScene(new EditActionChangeOwnerDialogScene(action, outer.setup));
    outer.discard();
  }
}
