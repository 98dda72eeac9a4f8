package calnenix.maps.editor.sprite;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.map.MapFilter;
import calnenix.scene.dialog.DialogScene;

/**
 * Picks a sort order from the sort dialog: the order's icon goes on the panel's button and the
 * dialog closes.
 */
class SortOrderSelectListener implements InputHandler {
    final SortDialogListener owner;
    final int index;
    final DialogScene dialog;

    SortOrderSelectListener(SortDialogListener owner, int index, DialogScene dialog) {
        this.owner = owner;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onInput(PointerEvent pe, Sprite2 caller) {
        owner.outer.sortSelector.selectAt(index);
        owner.outer.sortButton.setIconPicture(owner.outer.game.frames.getFrame(MapFilter.iconIds[index]));
        dialog.discard();
    }
}
