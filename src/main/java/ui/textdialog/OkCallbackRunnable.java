/*
 * Hands the text captured at the OK click to the dialog listener with the flag false.
 */
package ui.textdialog;

class OkCallbackRunnable implements Runnable {

    final String input;
    final OkClickListener owner;

    OkCallbackRunnable(OkClickListener owner, String input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void run() {
        owner.owner.dialog.listener.onResult(false, input);
    }
}
