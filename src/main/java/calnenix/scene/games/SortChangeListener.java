/*
 * Receives the sort order chosen through SortOrderClickListener. When it differs by reference from
 * the stored order, the listener saves it and resets the list with that order's listType.
 */
package calnenix.scene.games;

import app.scene.sprite.gui.ValueObserver;

class SortChangeListener implements ValueObserver<OpenGameSettings.SortOrder> {
    final SortOrderClickListener parent;

    SortChangeListener(SortOrderClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onValueChanged(OpenGameSettings.SortOrder value) {
        if (parent.scene.settings.sort != value) {
            parent.scene.settings.sort = value;
            parent.scene.settings.save();
            parent.scene.gameList.applySettings(parent.scene.settings, parent.scene.settings.sort.listType);
        }
    }
}
