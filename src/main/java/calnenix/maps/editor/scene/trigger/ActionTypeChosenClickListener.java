/*
 * Handles a click on one entry of the action-type picker: it reports its fixed type to the
 * picker's listener and then discards the picker.
 */
package calnenix.maps.editor.scene.trigger;

import tbs.scene.input.InputHandler;
import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import calnenix.action.Action;

/**
 * Notifies the listener of the action type chosen via the picker dialog.
 */
class ActionTypeChosenClickListener implements InputHandler {
  final SelectActionTypeDialogScene dialog;
  final Action.ActionType actionType;

  ActionTypeChosenClickListener(SelectActionTypeDialogScene scene, Action.ActionType type) {
    this.dialog = scene;
    this.actionType = type;
  }

  @Override public void onInput(PointerEvent event, Sprite2 sprite) {
    // The listener runs first, before the picker scene is discarded.
    dialog.listener.onActionTypeChosen(actionType);
    dialog.discard();
  }
}
