/*
 * Callback that BaseDialog installs in place of the caller's. On a result it first marks the
 * dialog hidden, then hands the original callback and result to the dialog's notifyListener for
 * deferred delivery.
 */
package app.platform;

class DialogCallbackWrapper implements TextInputDialog.DialogCallback {

    final BaseDialog dialog;

    final TextInputDialog.DialogCallback callback;

    DialogCallbackWrapper(BaseDialog dialog, TextInputDialog.DialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success, String data) {
        // Cleared before delivery is queued, so the callback already sees isVisible false when it
        // runs.
        dialog.visible = false;
        dialog.notifyListener(callback, data, success);
    }
}
