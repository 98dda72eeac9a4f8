/*
 * Runs on the UI thread to build and show the AlertDialog. It creates the EditText from the
 * dialog's settings and wires the OK, cancel and cancel-event listeners, each of which captures
 * the text and hands it to the libGDX thread. It then schedules the refocus.
 */
package ui.textdialog;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;

class InputDialogRunnable implements Runnable {

    final EditTextDialog dialog;

    InputDialogRunnable(EditTextDialog dialog) {
        this.dialog = dialog;
    }

    private void configureEditText() {
        EditText editText = new EditText(dialog.activity);
        // long inputs get a multi-line field
        boolean isMultiLine = dialog.maxLength > 64;

        // Example: a maxLength of 100 gives a wrapping field of 3 to 8 lines that fills the width;
        // 64 or less keeps the default single line.
        if (isMultiLine) {
            editText.setSingleLine(false);
            editText.setMinLines(3);
            editText.setMaxLines(8);
            editText.setHorizontallyScrolling(false);
            editText.setHorizontalScrollBarEnabled(false);
            editText.setVerticalScrollBarEnabled(true);
            editText.setScrollContainer(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            editText.setLayoutParams(params);
        }

        editText.setHint(dialog.hint);
        // In multi-line mode the text class and multi-line flags are ORed into whatever
        // toInputType returns.
        editText.setInputType((isMultiLine ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0) | EditTextDialog.toInputType(dialog.inputType));
        editText.setText(dialog.message);
        // Limits later edits to maxLength characters.
        editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(dialog.maxLength) });

        // Stored in the volatile field so that the listeners and the refocus code, which read it
        // later, find this view.
        dialog.input = editText;
    }

    @Override
    public void run() {

        AlertDialog.Builder builder = new AlertDialog.Builder(dialog.activity);
        builder.setTitle(dialog.title);

        // Must run before setView, which reads the field this call assigns.
        configureEditText();
        builder.setView(dialog.input);


        builder.setPositiveButton(dialog.activity.getString(android.R.string.ok),
                new OkClickListener(this));

        builder.setNegativeButton(dialog.activity.getString(android.R.string.cancel),
                new CancelClickListener(this));

        builder.setOnCancelListener(new DismissListener(this));

        builder.show();
        // Scheduled after show, so the delayed refocus targets a view that is already in the
        // displayed dialog.
        dialog.refocusDelayed();
    }
}
