package calnenix.maps.editor.sprite.trigger;

import app.platform.TextInputDialog;

/**
 * Callback for the two-argument confirmation used by the text editor;
 * re-syncs text and notifies the optional {@link TextInputField.ChangeListener}.
 */
class EditorResultListener implements TextInputDialog.DialogCallback {
    final LimitedTextBox owner;

    EditorResultListener(LimitedTextBox owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean b, String newText) {
        // Captured before any change so the listener can be told whether the text differs
        // afterwards.
        String oldText = owner.getText();
        // The edited text is copied back only when the flag is false.
        if (!b) {
            owner.setText(newText);
        }
        if (owner.changeListener != null) {
            boolean rounded = !owner.getText().equals(oldText);
            owner.changeListener.onChanged(b, rounded);
        }
    }
}
