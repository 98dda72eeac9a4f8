/*
 * On confirmation, unregisters the edited constraint from the event list, then closes the
 * confirmation dialog and the capturing-base editor beneath it.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ConfirmDeleteConstraintListener
  implements InputHandler
{
  final EditConstraintCapturingBaseDialogScene outer;
  final ConfirmationDialogScene confirmDialog;
  
  ConfirmDeleteConstraintListener(EditConstraintCapturingBaseDialogScene scene, ConfirmationDialogScene dialog)
  {
    outer = scene;
    confirmDialog = dialog;
  }
  
  @Override
  public void onInput(PointerEvent pe, Sprite2 origin)
  {
    // A null event list skips the removal; both dialogs are discarded either way.
    if (outer.eventList != null) {
      outer.eventList.removeListener(outer.constraint);
    }
    confirmDialog.discard();
    outer.discard();
  }
}
