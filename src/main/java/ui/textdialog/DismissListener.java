/*
 * Handles the dialog's cancel event by copying the field's text on the UI thread and posting it to
 * the libGDX thread for delivery.
 */
package ui.textdialog;

import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;

class DismissListener implements DialogInterface.OnCancelListener {

    final InputDialogRunnable owner;

    DismissListener(InputDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        String input = owner.dialog.input.getText().toString();
        Gdx.app.postRunnable(new DismissCallbackRunnable(this, input));
    }
}
