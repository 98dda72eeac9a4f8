package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ValueObserver;

/**
 * Keeps the from/to owner sliders apart by advancing the first one.
 */
class OwnerPrimaryAdvanceListener implements ValueObserver {
  final EditActionChangeOwnerDialogScene dialog;

  OwnerPrimaryAdvanceListener(EditActionChangeOwnerDialogScene scene) {
    this.dialog = scene;
  }

  @Override public void onValueChanged(Object value) {
    // On a clash the first owner steps forward once. The second owner stays as picked.
    if (dialog.firstOwnerModel.getIndex() == dialog.secondOwnerModel.getIndex())
      dialog.firstOwnerModel.next();
  }
}
