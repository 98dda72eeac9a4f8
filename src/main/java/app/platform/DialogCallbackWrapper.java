package app.platform;

class DialogCallbackWrapper implements Dialog2.DialogCallback {

    final BaseDialog dialog;

    final Dialog2.DialogCallback callback;

    DialogCallbackWrapper(BaseDialog dialog, Dialog2.DialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    /**
     * Clears visible before queuing the result, so isVisible is already false when the callback
     * runs.
     */
    @Override
    public void onResult(boolean success, String data) {
        dialog.visible = false;
        dialog.notifyListener(callback, data, success);
    }
}
