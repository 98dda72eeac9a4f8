/*
 * When the cancel button is pressed, copies the field's text on the UI thread and posts it to the
 * libGDX application thread through CancelCallbackRunnable.
 */
package ui.textdialog;

import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;

class CancelClickListener implements DialogInterface.OnClickListener {

    final InputDialogRunnable owner;

    CancelClickListener(InputDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String input = owner.dialog.input.getText().toString();
        Gdx.app.postRunnable(new CancelCallbackRunnable(this, input));
    }
}
