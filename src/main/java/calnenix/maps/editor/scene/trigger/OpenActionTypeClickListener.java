/*
 * Opens a new action-type picker over the current scene; the picker reports the chosen type to the
 * stored ActionTypeListener rather than to the dialog.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Opens the action-type picker dialog.
 */
class OpenActionTypeClickListener implements InputHandler {
  final EditConstraintUnitPerformedActionDialogScene dialog;
  final ActionTypeListener actionTypeListener;

  OpenActionTypeClickListener(EditConstraintUnitPerformedActionDialogScene scene,
      ActionTypeListener listener) {
    this.dialog = scene;
    this.actionTypeListener = listener;
  }

  @Override public void onInput(PointerEvent event, Sprite2 sprite) {
    // Each click builds a new picker scene.
    SceneManager.pushScene(new SelectActionTypeDialogScene(actionTypeListener));
  }
}
