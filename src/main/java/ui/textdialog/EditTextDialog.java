/*
 * Shows an Android text-entry dialog for a libGDX app. onShow posts InputDialogRunnable to the
 * activity's UI thread, which builds the AlertDialog and stores its EditText in input. About half
 * a second after the dialog appears, RefocusRunnable focuses the field and sends it a synthetic
 * touch down and up. toInputType maps the dialog's inputType code to Android InputType flags.
 */
package ui.textdialog;

import android.app.Activity;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.EditText;

import app.platform.BaseDialog;

/**
 * Text input dialog built on the UI thread with an {@link EditText}; the
 * field is focused and touched shortly after the dialog is shown.
 */
public class EditTextDialog extends BaseDialog {

    // text field of the dialog
    volatile EditText input;
    final Activity activity;

    public EditTextDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing until the field exists; the 500 ms delay is queued on the field's own view, so
     * the refocus runs on the UI thread.
     */
    final void refocusDelayed() {
        if (input == null) {return;}
        input.postDelayed(new RefocusRunnable(this), 500);
    }

    private void showDialogOnUi() {
        post(new InputDialogRunnable(this));
    }

    final void sendTouch(int action) {
        long downTime = SystemClock.uptimeMillis();
        // Down time and event time are the same, and the coordinates are the field's width and
        // height, its bottom-right corner in view coordinates.
        MotionEvent eventDown = MotionEvent.obtain(
                downTime,
                downTime,
                action,
                input.getWidth(),
                input.getHeight(),
                0);

        input.dispatchTouchEvent(eventDown);
    }

    private void post(Runnable r) {
        activity.runOnUiThread(r);
    }

    @Override
    protected void onShow() {
        this.showDialogOnUi();
    }

    /**
     * Codes 1 to 4 return raw type values and 5 to 8 combine named constants; any other code, 0
     * included, gives sentence-capitalised text with auto-complete and auto-correct.
     */
    static int toInputType(int desired) {
        switch (desired) {
            case 1:
                return 33;
            case 2:
                return 3;
            case 3:
                return 17;
            case 4:
                return 2;
            case 5:
                return InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER; // so that - is allowed
            case 6:
                return InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER;
            case 7:
                return InputType.TYPE_CLASS_TEXT;
            case 8:
                return InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT;
            default: {
                return InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT;
            }
        }
    }
}
