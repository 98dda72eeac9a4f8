/*
 * Pushes an objective picker for the dialog's map setup, with the dialog itself as the listener
 * that receives the chosen objective.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Opens the objective picker dialog.
 */
class OpenCurrentObjectiveClickListener implements InputHandler {
  final EditActionCurrentObjectiveDialogScene dialog;

  OpenCurrentObjectiveClickListener(EditActionCurrentObjectiveDialogScene scene) {
    this.dialog = scene;
  }

  @Override public void onInput(PointerEvent event, Sprite2 sprite) {
    // Both fields are read at click time.
    SceneManager.pushScene(new SelectObjectiveDialogScene(dialog.mapSetup, dialog));
  }
}
