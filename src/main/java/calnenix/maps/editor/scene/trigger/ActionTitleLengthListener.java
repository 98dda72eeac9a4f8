package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.TextListener;

/**
 * Updates the character count shown for the action title.
 */
class ActionTitleLengthListener implements TextListener {
  final EditActionAddObjectiveDialogScene dialog;

  ActionTitleLengthListener(EditActionAddObjectiveDialogScene scene) {
    this.dialog = scene;
  }

  @Override public void onTextChanged(String text) {
    // This counts dialog.title rather than the text argument.
    dialog.titleField.setWidthInChars(dialog.title.length());
  }
}
