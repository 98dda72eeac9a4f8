/*
 * Selects a row of an OpenGameList when the row receives input, using the row's tag as the list
 * index.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ListSelectionListener implements InputHandler {
    final OpenGameList.GameListItem parentItem;
    final OpenGameList list;

    ListSelectionListener(OpenGameList.GameListItem parentItem, OpenGameList list) {
        this.parentItem = parentItem;
        this.list = list;
    }

    @Override
    public void onInput(PointerEvent pos, Sprite2 source) {
        // With toggle selection on and this row already selected, the index is first reset to -1
        // and then set to this row's tag again below.
        if (this.list.isToggleSelection()) {
            int selected = this.list.list.getSelectedIndex();
            if (selected == this.parentItem.tag) {
                this.list.list.setSelectedIndex(-1);
            }
        }
        this.list.list.setSelectedIndex(this.parentItem.tag);
    }
}
