/*
 * Moves the selected row one place down on a press; requestMoveDown ignores no selection, the last
 * row, and any swap involving an unmovable row.
 */
package calnenix.maps.editor.sprite.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class MoveDownListener implements InputHandler {
    final TriggerItemListPanel panel;

    MoveDownListener(TriggerItemListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onInput(PointerEvent ie, Sprite2 s) {
        panel.requestMoveDown(panel.list.getSelectedIndex());
    }
}
