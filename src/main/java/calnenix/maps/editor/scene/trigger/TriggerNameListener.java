package calnenix.maps.editor.scene.trigger;

import app.scene.sprite.gui.TextListener;

/**
 * Applies the typed name to the trigger, with a default for empty text.
 */
class TriggerNameListener implements TextListener {
  final EditTriggerDialogScene dialog;

  TriggerNameListener(EditTriggerDialogScene scene) {
    this.dialog = scene;
  }

  @Override public void onTextChanged(String text) {
    // Empty text falls back to a fixed name, so this listener never sets an empty name.
    String name = text.length() == 0 ? "No name" : text;
    dialog.trigger.setName(name);
  }
}
