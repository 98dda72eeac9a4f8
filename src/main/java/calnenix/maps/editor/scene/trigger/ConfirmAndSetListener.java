/*
 * Input handler for a confirmation dialog. It applies the boolean fixed at construction through
 * the trigger scene's applyChange, then discards that confirmation dialog. One class serves either
 * outcome, because the value is chosen when the handler is built.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ConfirmAndSetListener
  implements InputHandler
{
  final EditTriggerDialogScene outer;
  final boolean value;
  final ConfirmationDialogScene confirmDialog;
  
  ConfirmAndSetListener(EditTriggerDialogScene scene, boolean newValue, ConfirmationDialogScene dialog)
  {
    outer = scene;
    value = newValue;
    confirmDialog = dialog;
  }
  
  @Override
  public void onInput(PointerEvent pe, Sprite2 origin)
  {
    outer.applyChange(value);
    confirmDialog.discard();
  }
}
