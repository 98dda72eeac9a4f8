/*
 * Maps the dialog-choice selector's value onto the trigger. Two localized texts fetched by id pick
 * the first or the second choice, and any other value picks the default.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ValueObserver;

class DialogButtonListener
  implements ValueObserver
{
  final EditTriggerDialogScene outer;
  
  DialogButtonListener(EditTriggerDialogScene scene)
  {
    outer = scene;
  }
  
  @Override
  public void onValueChanged(Object value)
  {
    if (value.equals(outer.app.getText(383))) {
      outer.trigger.setFirstChoice();
    } else if (value.equals(outer.app.getText(232))) {
      outer.trigger.setSecondChoice();
    } else {
      outer.trigger.setDefaultChoice();
    }
  }
}
