/*
 * Turns list selection into item activation: selectable items run activate, while a null or
 * unselectable item leaves no row selected.
 */
package calnenix.scene.menu;

import app.scene.sprite.gui.ValueObserver;

class ItemSelectionListener implements ValueObserver<MenuItem> {

    final ListScene scene;

    ItemSelectionListener(ListScene scene) {
        this.scene = scene;
    }

    @Override
    public void onValueChanged(MenuItem item) {
        // In toggle mode, reselecting the currently selected item clears the selection before
        // activation.
        if (this.scene.isToggleSelection() && item == this.scene.list.getSelectedItem()) {
            this.scene.list.setSelectedIndex(-1);
        }
        if (item != null && item.isSelectable()) {
            item.activate(this.scene);
        } else if (this.scene.list.getSelectedIndex() != -1) {
            this.scene.list.setSelectedIndex(-1);
        }
    }
}
