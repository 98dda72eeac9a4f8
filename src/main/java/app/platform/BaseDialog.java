/*
 * Base for text-input dialogs. showDialog records the request, marks the dialog visible, wraps the
 * caller's callback in a DialogCallbackWrapper and then calls the subclass's onShow. Closing
 * through the wrapper hides the dialog and queues a DialogResultTask on the canvas, so the
 * caller's callback runs later from the canvas's user-callback queue.
 */
package app.platform;

import app.AppContext;

public abstract class BaseDialog implements TextInputDialog {

    /**
     * Volatile because showDialog sets it and the wrapper clears it, and isVisible reads it,
     * possibly from different threads.
     */
    protected volatile boolean visible;

    public String title = "";

    public String message;

    public int maxLength;

    public int inputType;

    public String hint;

    public DialogCallback listener;

    public static String defaultTitle;
    public static String defaultMessage;

    @Override
    public void showDialog(String title, String message, int maxLength, int inputType, DialogCallback listener) {
        this.title = title;
        this.message = message;
        // A zero or negative limit falls back to 255: 0 or -1 gives 255, while 40 stays 40.
        this.maxLength = maxLength <= 0 ? 255 : maxLength;
        this.inputType = inputType;
        this.hint = "";
        // Set before onShow, so isVisible already reports true while the subclass builds its UI.
        this.visible = true;
        this.listener = new DialogCallbackWrapper(this, listener);
        onShow();
    }

    protected abstract void onShow();

    @Override
    public boolean isVisible() {
        return visible;
    }

    protected void notifyListener(DialogCallback listener, String text, boolean confirmed) {
        AppContext.get().getCanvas().addUserCallback(new DialogResultTask(this, listener, confirmed, text));
    }
}
