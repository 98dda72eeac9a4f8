/*
 * Result handler for the text editor opened by TextProperty. Confirmed input is forwarded to the
 * property's applyText together with the list scene to refresh. Cancelled input changes nothing.
 */
package calnenix.scene.property.editable;

import app.platform.TextInputDialog;

import calnenix.scene.menu.ListScene;

class TextInputCallback implements TextInputDialog.DialogCallback {
    final TextProperty property;
    final ListScene navigator;

    TextInputCallback(TextProperty property, ListScene navigator) {
        this.property = property;
        this.navigator = navigator;
    }

    @Override
    public void onResult(boolean cancelled, String value) {
        if (!cancelled) {
            property.applyText(navigator, value);
        }
    }
}
