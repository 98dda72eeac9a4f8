/*
 * Pushes an objective picker for the complete-objective dialog's map setup and registers that
 * dialog as the listener for the chosen objective.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Opens the dialog used to select an objective for the action.
 */
class OpenObjectiveSelectClickListener implements InputHandler {
  final EditActionCompleteObjectiveDialogScene dialog;

  OpenObjectiveSelectClickListener(EditActionCompleteObjectiveDialogScene scene) {
    this.dialog = scene;
  }

  @Override public void onInput(PointerEvent event, Sprite2 sprite) {
    // The dialog's mapSetup is read on each click.
    SceneManager.pushScene(new SelectObjectiveDialogScene(dialog.mapSetup, dialog));
  }
}
