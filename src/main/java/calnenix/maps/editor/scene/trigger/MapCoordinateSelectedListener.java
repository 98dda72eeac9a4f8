/*
 * Takes map picks through the MapChangeListener callback and forwards them to
 * SelectMapCoordinateScene.requestConfirmation along with the scene's validity check.
 */
package calnenix.maps.editor.scene.trigger;

import calnenix.game.session.BoardPosition;
import calnenix.maps.editor.sprite.trigger.MapChangeListener;

/**
 * Receives a coordinate picked on the map and asks for its confirmation.
 */
class MapCoordinateSelectedListener implements MapChangeListener {
  final SelectMapCoordinateScene dialog;

  MapCoordinateSelectedListener(SelectMapCoordinateScene scene) {
    this.dialog = scene;
  }

  @Override public void removeInputHandler(BoardPosition position) {
    dialog.invalidTarget = false;
    if (dialog.selectionOverlay.isChecked()) {
      // With the overlay checked, the position underneath replaces the pick and is the one
      // validated.
      position = position.underneath();
    }
    SelectMapCoordinateScene.requestConfirmation(dialog, position,
        dialog.isValidTarget(position));
  }
}
