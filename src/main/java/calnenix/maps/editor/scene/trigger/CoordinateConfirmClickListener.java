/*
 * Confirm-button handler for the coordinate picker: it discards the confirmation dialog, passes
 * the chosen coordinate to selectionMarker.removeInputHandler (or INVALID when nothing was chosen
 * and unoccupied targets are allowed), then discards the picker scene.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.BoardPosition;
import calnenix.scene.dialog.ConfirmationDialogScene;

/**
 * Closes the confirmation, hands the coordinate to the listener and closes
 * the map scene.
 */
class CoordinateConfirmClickListener implements InputHandler {
  final SelectMapCoordinateScene dialog;
  final ConfirmationDialogScene confirmDialog;
  /**
   * Decides whether the stored coordinate or INVALID is reported.
   */
  final boolean hasSelection;
  final BoardPosition coordinate;

  CoordinateConfirmClickListener(SelectMapCoordinateScene scene,
      ConfirmationDialogScene confirm, boolean selected, BoardPosition pos) {
    this.dialog = scene;
    this.confirmDialog = confirm;
    this.hasSelection = selected;
    this.coordinate = pos;
  }

  @Override public void onInput(PointerEvent event, Sprite2 sprite) {
    confirmDialog.discard();
    if (hasSelection) {
      dialog.selectionMarker.removeInputHandler(coordinate);
    } else if (dialog.filter.allowUnoccupied) {
      dialog.selectionMarker.removeInputHandler(BoardPosition.INVALID);
    }
    dialog.discard();
  }
}
