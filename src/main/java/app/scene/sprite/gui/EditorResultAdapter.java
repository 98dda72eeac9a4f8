/*
 * Handles the result of the text editor dialog for a TextInputField, replacing the field text with
 * the returned string when success is false.
 */
package app.scene.sprite.gui;

import app.platform.TextInputDialog.DialogCallback;

class EditorResultAdapter implements DialogCallback {
    final TextInputField owner;

    EditorResultAdapter(TextInputField owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean success, String returnCode) {
        String oldString = owner.getText();
        if (!success) owner.setText(returnCode);
        if (owner.changeListener != null) {
            // The modified flag compares the text before and after that replacement, so it is
            // always false when success is true.
            boolean modified = !owner.getText().equals(oldString);
            owner.changeListener.onChanged(success, modified);
        }
    }
}
