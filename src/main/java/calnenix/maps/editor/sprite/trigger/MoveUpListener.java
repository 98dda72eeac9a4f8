/*
 * Moves the selected row one place up on a press; requestMoveUp ignores the first row, no
 * selection, and any swap with an unmovable row.
 */
package calnenix.maps.editor.sprite.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class MoveUpListener implements InputHandler {
    final TriggerItemListPanel panel;

    MoveUpListener(TriggerItemListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent ie, Sprite2 s) {
        panel.requestMoveUp(panel.list.getSelectedIndex());
    }
}
