/*
 * On confirmation, removes the spawn action from the action list, then closes both the
 * confirmation dialog and the spawn editor behind it.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class ConfirmDeleteActionListener
  implements InputHandler
{
  final EditActionSpawnUnitDialogScene outer;
  final ConfirmationDialogScene confirmDialog;
  
  ConfirmDeleteActionListener(EditActionSpawnUnitDialogScene scene, ConfirmationDialogScene dialog)
  {
    outer = scene;
    confirmDialog = dialog;
  }
  
  @Override
  public void onInput(PointerEvent pe, Sprite2 origin)
  {
    // With no action list there is nothing to remove, but both scenes still close.
    if (outer.actionList != null) {
      outer.actionList.removeAction(outer.spawnUnit);
    }
    confirmDialog.discard();
    outer.discard();
  }
}
