/*
 * Reacts to the trigger mode selector. The once and repeat texts go through confirmThenApply with
 * true or false. Any other value switches the trigger to every turn and checks each action against
 * that mode, rolling back on failure.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ValueObserver;
import calnenix.constraint.Action;
import calnenix.scene.dialog.DialogScene;

class ApplyButtonListener
  implements ValueObserver
{
  final EditTriggerDialogScene outer;
  
  ApplyButtonListener(EditTriggerDialogScene scene)
  {
    outer = scene;
  }
  
  @Override
  public void onValueChanged(Object value)
  {
    if (value.equals(outer.onceText))
    {
      outer.confirmThenApply(true);
    }
    else if (value.equals(outer.repeatText))
    {
      outer.confirmThenApply(false);
    }
    else
    {
      // Both flags are read before setEveryTurn, so the earlier mode can be put back if a check
      // fails.
      boolean isNewTrigger = outer.trigger.isOnce();
      
      boolean selectTriggerItem = outer.trigger.isRepeating();
      try
      {
        outer.trigger.setEveryTurn();
        for (Action action : outer.trigger.actions) {
          outer.trigger.checkAction(action);
        }
      }
      catch (UnsupportedOperationException e)
      {
        // restore the previous mode when an action does not support the new one
        DialogScene.createErrorDialog(e.getMessage());
        // If neither flag was set, the trigger stays every turn and only the fields are refreshed.
        if (selectTriggerItem) {
          outer.trigger.setRepeating();
        } else if (isNewTrigger) {
          outer.trigger.setOnce();
        }
        outer.refreshFields();
      }
    }
  }
}
