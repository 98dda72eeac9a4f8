/*
 * Handles a click on one objective entry of the picker: it discards the picker and reports the
 * entry's index and objective to the picker's listener.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Notifies the listener of the objective chosen via the picker dialog.
 */
class ObjectiveChosenClickListener implements InputHandler {
  final SelectObjectiveDialogScene dialog;
  final SelectObjectiveDialogScene.ObjectiveEntry objective;

  ObjectiveChosenClickListener(SelectObjectiveDialogScene scene,
      SelectObjectiveDialogScene.ObjectiveEntry entry) {
    this.dialog = scene;
    this.objective = entry;
  }

  @Override public void onInput(PointerEvent event, Sprite2 sprite) {
    // Unlike the action-type picker, here the scene is discarded before the listener runs.
    dialog.discard();
    dialog.listener.onObjectiveChosen(objective.getIndex(), objective.getObjective());
  }
}
