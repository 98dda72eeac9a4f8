/*
 * Takes the result of the name-filter text dialog and applies it to the filter panel and the list.
 */
package calnenix.maps.editor.sprite;

import app.platform.TextInputDialog;

class FilterTextCallback implements TextInputDialog.DialogCallback {
    final NameEditListener parentListener;

    FilterTextCallback(NameEditListener nameEditListener) {
        this.parentListener = nameEditListener;
    }

    @Override
    public void onResult(boolean canceled, String text) {
        // Cancel clears the filter to an empty string rather than null, and matches treats both as
        // no name filter.
        parentListener.outer.nameFilter = canceled ? "" : text;
        parentListener.outer.applyFilter();
        parentListener.list.refreshModel();
        // Selected after a confirmed dialog, even when the text is empty, and cleared on cancel.
        parentListener.outer.nameButton.setSelected(!canceled);
    }
}
