/*
 * Adds a dialog action with the default title "Title" and message "Message" to the trigger and the
 * actions panel, then opens its editor and closes the picker.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.constraint.DialogAction;
import calnenix.maps.editor.sprite.trigger.TriggerActionItem;

class CreateShowDialogListener
  implements InputHandler
{
  final NewActionDialogScene outer;
  
  CreateShowDialogListener(NewActionDialogScene scene)
  {
    outer = scene;
  }
  
  @Override
  public void onInput(PointerEvent pe, Sprite2 origin)
  {
    DialogAction action = new DialogAction("Title", "Message");
    outer.trigger.addAction(action);
    outer.actionsPanel.addItem(new TriggerActionItem(action, outer.setup));
    // Only the action is handed to the editor; no map setup is passed.
    SceneManager.pushScene(new EditActionShowDialogDialogScene(action));
    outer.discard();
  }
}
