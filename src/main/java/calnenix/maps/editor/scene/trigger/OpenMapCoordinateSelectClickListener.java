/*
 * Pushes a map coordinate picker built from the campaign of the dialog's map, the dialog's hex
 * state and the stored coordinate listener, which receives the picked position.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.maps.editor.sprite.trigger.MapChangeListener;

/**
 * Opens the map coordinate picker to choose a hex target.
 */
class OpenMapCoordinateSelectClickListener implements InputHandler {
  final EditConstraintUnitOnHexDialogScene dialog;
  final MapChangeListener coordinateListener;

  OpenMapCoordinateSelectClickListener(EditConstraintUnitOnHexDialogScene scene,
      MapChangeListener listener) {
    this.dialog = scene;
    this.coordinateListener = listener;
  }

  @Override public void onInput(PointerEvent event, Sprite2 sprite) {
    // gameMap and hexState are read at click time, not at construction.
    SceneManager.pushScene(new SelectMapCoordinateScene(dialog.gameMap.getCampaign(),
        dialog.hexState, coordinateListener));
  }
}
