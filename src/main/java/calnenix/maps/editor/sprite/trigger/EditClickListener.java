package calnenix.maps.editor.sprite.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class EditClickListener implements InputHandler {
    final DifficultyPanel.ItemRow row;

    EditClickListener(DifficultyPanel.ItemRow row) {
        this.row = row;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        // Delegates to the item; PlainDifficultyItem ignores the call, and rows without an edit
        // button never show it.
        row.item.edit();
    }
}
