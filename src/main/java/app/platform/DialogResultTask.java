package app.platform;

/**
 * Holds a dialog result until the canvas runs its queued user callbacks.
 */
class DialogResultTask implements Runnable {

    final BaseDialog dialog;
    final Dialog2.DialogCallback callback;
    final boolean success;
    final String message;

    DialogResultTask(BaseDialog dialog, Dialog2.DialogCallback callback, boolean success, String data) {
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
