/*
 * A list model of MenuItem rows, with builder methods that each append one row and return it. Row
 * titles gain a trailing colon and numbers are formatted by TimeFormatter. Integer ids are looked
 * up either as labels through GuiSettings or as texts through UiFactory, and the text ids mostly
 * supply the title and message of the dialog a row opens. The short methods at the end only
 * forward to the longer ones.
 */
package calnenix.scene.menu;

import app.scene.sprite.gui.ArrayListSpriteModel;
import app.scene.sprite.gui.GuiSettings;
import calnenix.audio.UiFactory;
import calnenix.game.session.TimeFormatter;

public class MenuList extends ArrayListSpriteModel<MenuItem> {

    private String lookupString(int i) {
        // Reads the label table through the GuiSettings instance cast to UiFactory; getText below
        // reads a separate text table.
        return ((UiFactory)GuiSettings.get()).getLabel(i);
    }

    private String getText(int id) {
        return UiFactory.getInstance().getText(id);
    }

    public MenuItem addItem(MenuItem item) {
        list.add(item);
        return item;
    }

    public MenuItem add(String title, String description) {
        // A null description skips the row and returns null, so missing values drop out of the
        // list.
        if (description == null) return null;
        // E.g. "Speed" becomes "Speed:", while "Speed:" and an empty title stay as they are.
        if (title.length() > 0 && !title.endsWith(":")) {
            title += ":";
        }
        MenuItem item = new MenuItem(title, description);
        addItem(item);
        return item;
    }

    public MenuItem add(String title, int value) {
        return add(title, TimeFormatter.formatNumber(value));
    }

    public MenuItem addLabelledItemById(String label, int textId, int titleId) {
        // The text for textId becomes the dialog title and the text for titleId becomes the dialog
        // message.
        return addLabelledItem(label, getText(textId), getText(titleId));
    }

    public MenuItem addLabelledItem(String label, String title, String description) {
        // The three-argument constructor makes this a header row, prefixed by a fixed marker
        // character and a space.
        MenuItem label2 = new MenuItem("\u2855 " + label,  title, description);
        return addItem(label2);
    }

    public MenuItem addCaptionItem(String text) {
        MenuItem label = new MenuItem(text);
        return addItem(label);
    }

    public MenuItem addItemWithTextIds(String title, String value, int titleKey, int textKey) {
        return addItemWithValues(title, value, getText(titleKey), getText(textKey));
    }

    public MenuItem addItemById(int key, String value, int titleKey, int textKey) {
        return addItemWithTextIds(lookupString(key), value, titleKey, textKey);
    }

    public void addBlankItem() {
        // Both strings are empty, so the row counts as empty and ItemView makes it unfocusable.
        add("", "");
    }

    public MenuItem addItemByTextId(int key, String value) {
        return add(lookupString(key), value);
    }

    public ProgressItem addBarById(int key, int value, int max, int titleId, int textId) {
        String text = TimeFormatter.formatNumber(value);
        // The title comes from the text table here, not from the label table that addBarByKey
        // uses.
        String title = getText(key);
        return addBarWithTextIds(title, text, value, max, titleId, textId);
    }

    public MenuItem addItemWithValues(String title, String value, String dialogTitle, String dialogMessage) {
        return addItem(new MenuItem(title, value, dialogTitle, dialogMessage));
    }

    public ProgressItem addBarWithTextIds(String title, String text, int value, int max, int titleId, int textId) {
        if (title.length() > 0 && !title.endsWith(":")) {
            title += ":";
        }
        String dialogTitle = getText(titleId);
        String dialogMessage = getText(textId);
        // value stars are filled out of max slots, with no half stars.
        ProgressItem progress = new ProgressItem(title, text, value, max, dialogTitle, dialogMessage);
        addItem(progress);
        return progress;
    }

    public ProgressItem addBarByKey(int key, int value, int max, int textKey) {
        return addBarWithValue(lookupString(key), value, max, textKey);
    }

    public ProgressItem addBarWithValue(String title, int value, int max, int textKey) {
        String text = TimeFormatter.formatNumber(value);
        return addBarDefault(title, text, value, max, textKey);
    }

    public ProgressItem addBarDefault(String title, String text, int value, int max, int textKey) {
        // The dialog title id is one below the message id: textKey 41 reads title 40 and message
        // 41.
        return addBarWithTextIds(title, text, value, max, textKey - 1, textKey);
    }

    public ProgressItem addBarLocalized(String title, String text, int value, int partial, int max, int titleId, int textId) {
        if (title.length() > 0 && !title.endsWith(":")) {
            title += ":";
        }
        String dialogTitle = getText(titleId);
        String dialogMessage = getText(textId);
        // partial sets how many of the filled stars are drawn as halves.
        ProgressItem progress = new ProgressItem(title, text, value, partial, max, dialogTitle, dialogMessage);
        addItem(progress);
        return progress;
    }

    /**
     * The methods from here to the end forward unchanged to the builders above.
     */
    public MenuItem addRow(int key, String value, int titleKey, int textKey) { return addItemById(key, value, titleKey, textKey); }

    public ProgressItem addStatRow(int key, int value, int max, int textKey) { return addBarByKey(key, value, max, textKey); }

    public ProgressItem addSplitBar(String title, String text, int value, int partial, int max, int titleId, int textId) { return addBarLocalized(title, text, value, partial, max, titleId, textId); }

    public ProgressItem addBar(String title, String text, int value, int max, int textKey) { return addBarDefault(title, text, value, max, textKey); }

    public MenuItem addHeader(String label, int textId, int titleId) { return addLabelledItemById(label, textId, titleId); }

    public MenuItem addDetailRow(String title, String value, String dialogTitle, String dialogMessage) { return addItemWithValues(title, value, dialogTitle, dialogMessage); }
}
