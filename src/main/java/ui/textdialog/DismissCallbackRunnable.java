/*
 * Reports the dialog's cancel event to the listener with the same true flag and captured text as
 * the cancel button.
 */
package ui.textdialog;

class DismissCallbackRunnable implements Runnable {

    final String input;
    final DismissListener owner;

    DismissCallbackRunnable(DismissListener owner, String input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void run() {
        owner.owner.dialog.listener.onResult(true, input);
    }
}
