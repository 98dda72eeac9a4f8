/*
 * Pointer handler on each row view that selects the row by its tag index; selection changes then
 * reach ItemSelectionListener.
 */
package calnenix.scene.menu;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ItemActivationListener implements InputHandler {

    final ListScene.ItemView owner;
    final ListScene scene;

    ItemActivationListener(ListScene.ItemView owner, ListScene scene) {
        this.owner = owner;
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        // In toggle mode, a tap on the already selected row first clears the selection, so the
        // following call sets the index starting from -1.
        if (this.scene.isToggleSelection() && this.owner.boundItem.equals(this.scene.list.getSelectedItem())) {
            this.scene.list.setSelectedIndex(-1);
        }
        this.scene.list.setSelectedIndex(this.owner.tag);
    }
}
