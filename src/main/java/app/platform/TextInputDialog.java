/*
 * Contract for a text-input dialog. A caller shows it with a title, message, length limit, input
 * type and callback, can ask whether it is visible, and receives the outcome through
 * DialogCallback.
 */
package app.platform;

public interface TextInputDialog {

    void showDialog(String title, String message, int maxLength, int inputType, DialogCallback listener);

    /**
     * open and openEditor are alternate names; both call showDialog with the same arguments.
     */
    default void open(String title, String message, int maxLength, int inputType, DialogCallback listener) { showDialog(title, message, maxLength, inputType, listener); }

    default void openEditor(String title, String message, int maxLength, int inputType, DialogCallback listener) { showDialog(title, message, maxLength, inputType, listener); }

    boolean isVisible();

    /**
     * Receives the result when a dialog is closed
     */
    interface DialogCallback {

        void onResult(boolean success, String data);
    }
}
