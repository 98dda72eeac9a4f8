/*
 * Handles a pointer event on a thread cell by making the cell's tag the selected index of the
 * scene's thread list. In toggle mode, when that tag is already the selected index, the index is
 * first set to -1 before the final set.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ItemSelectListener implements InputHandler {

    final MessageListScene.ThreadCellSprite cell;
    final MessageListScene owner;

    ItemSelectListener(MessageListScene.ThreadCellSprite cell, MessageListScene scene) {
        this.cell = cell;
        owner = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 listener) {
        if (cell.scene.isToggleSelection()) {
            // remove it, if already selected
            if (cell.scene.threadList.getSelectedIndex() == cell.tag) {
                cell.scene.threadList.setSelectedIndex(-1);
            }
        }
        cell.scene.threadList.setSelectedIndex(cell.tag);
    }
}
