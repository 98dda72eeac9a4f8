/*
 * On confirmation, sets the trigger scene's type spinner to otherText and closes the confirmation
 * dialog without discarding the trigger scene. The trigger itself is not touched here; only the
 * spinner model's value changes.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ConfirmDeleteItemListener
  implements InputHandler
{
  final EditTriggerDialogScene outer;
  final ConfirmationDialogScene confirmDialog;
  
  ConfirmDeleteItemListener(EditTriggerDialogScene scene, ConfirmationDialogScene dialog)
  {
    outer = scene;
    confirmDialog = dialog;
  }
  
  @Override
  public void onInput(PointerEvent pe, Sprite2 origin)
  {
    outer.typeSpinner.getModel().setValue(outer.otherText);
    confirmDialog.discard();
  }
}
