/*
 * Date property edited as text in yyyy-MM-dd form. A single lazily created SimpleDateFormat both
 * parses the typed text into content and formats content back into the displayed value. The parsed
 * date is then handed to the subclass through applyValue.
 */
package calnenix.scene.property.editable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import calnenix.scene.dialog.DialogScene;
import calnenix.scene.menu.ListScene;

public abstract class DateProperty extends TextProperty<Date> {
    /**
     * Created on first use and reused after that, including from the super constructor's format
     * call.
     */
    private DateFormat formatter;

    public DateProperty(String label, Date initialValue) {
        super(label, initialValue);
    }

    private DateFormat getFormatter() {
        if (formatter == null) {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
        }
        return formatter;
    }

    @Override
    protected void applyText(ListScene navigator, String newValue) {
        try {
            // If parse throws, the three assignments are skipped, so content and value keep their
            // previous state and only the error dialog appears.
            content = getFormatter().parse(newValue);
            value = format(content);
            applyValue(content);
        } catch (Exception e) {
            DialogScene.createErrorDialog("Incorrect format: date must be 'YYYY-MM-DD' instead of '" + newValue + "'");
        }
        // The list is refreshed on success and on failure alike.
        navigator.refresh();
    }

    @Override
    public String format(Date value) {
        // A null content date would reach the formatter here, so the initial value must be a real
        // date.
        String date = getFormatter().format(value);
        return !isEditable() ? "\u2844 " + date : date;
    }
}
