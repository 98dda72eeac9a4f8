/*
 * Hands the text captured at the cancel click to the dialog listener with the flag true, where OK
 * passes false.
 */
package ui.textdialog;

class CancelCallbackRunnable implements Runnable {

    final String input;
    final CancelClickListener owner;

    CancelCallbackRunnable(CancelClickListener owner, String input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void run() {
        owner.owner.dialog.listener.onResult(true, input);
    }
}
