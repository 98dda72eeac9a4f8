/*
 * Focuses the field as if it had been touched, then dispatches a synthetic press and release; any
 * Throwable from these steps is swallowed.
 */
package ui.textdialog;

import android.view.MotionEvent;

class RefocusRunnable implements Runnable {

    final EditTextDialog dialog;

    RefocusRunnable(EditTextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            dialog.input.requestFocusFromTouch();

            dialog.sendTouch(MotionEvent.ACTION_DOWN);
            dialog.sendTouch(MotionEvent.ACTION_UP);
        } catch (Throwable t) {
        }
    }
}
