/*
 * Runnable that BaseDialog.notifyListener queues on the canvas's user callbacks. When run, it
 * passes the stored success flag and text to the caller's callback.
 */
package app.platform;

class DialogResultTask implements Runnable {

    final BaseDialog dialog;
    final TextInputDialog.DialogCallback callback;
    final boolean success;
    final String message;

    DialogResultTask(BaseDialog dialog, TextInputDialog.DialogCallback callback, boolean success, String data) {
        this.dialog = dialog;
        this.callback = callback;
        this.success = success;
        message = data;
    }

    @Override
    public void run() {
        callback.onResult(success, message);
    }
}
