package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.TextListener;

/**
 * Updates the character count shown for the objective title.
 */
class ObjectiveTitleLengthListener implements TextListener {
  final EditObjectiveDialogScene dialog;

  ObjectiveTitleLengthListener(EditObjectiveDialogScene scene) {
    this.dialog = scene;
  }

  @Override public void onTextChanged(String text) {
    // This counts dialog.title rather than the text argument.
    dialog.titleField.setWidthInChars(dialog.title.length());
  }
}
