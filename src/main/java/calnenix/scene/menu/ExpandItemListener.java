/*
 * Input handler for an expandable row that only clears the list's selection; the expanding itself
 * is done by ExpandableItem.activate right after this runs.
 */
package calnenix.scene.menu;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ExpandItemListener implements InputHandler {

    final ExpandableItem owner;
    final ListScene scene;

    ExpandItemListener(ExpandableItem owner, ListScene scene) {
        this.owner = owner;
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        this.scene.getModel().setSelectedIndex(-1);
    }
}
