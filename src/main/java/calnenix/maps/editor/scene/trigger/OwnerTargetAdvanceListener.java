/*
 * When the two owner models land on the same index, advances the second one so the from and to
 * owners stay different.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.ValueObserver;

/**
 * Keeps the from/to owner sliders from selecting the same faction.
 */
class OwnerTargetAdvanceListener implements ValueObserver {
  final EditActionChangeOwnerDialogScene dialog;

  OwnerTargetAdvanceListener(EditActionChangeOwnerDialogScene scene) {
    this.dialog = scene;
  }

  @Override public void onValueChanged(Object value) {
    // A single next() call is made per change.
    if (dialog.firstOwnerModel.getIndex() == dialog.secondOwnerModel.getIndex())
      dialog.secondOwnerModel.next();
  }
}
