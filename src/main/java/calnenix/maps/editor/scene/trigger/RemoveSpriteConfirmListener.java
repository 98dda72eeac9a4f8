/*
 * Confirms a removal started from a hex-constraint click. If the click listener holds a unit
 * sprite, its constraint is removed from that sprite's listeners. Both the confirmation dialog and
 * the click listener's dialog are then discarded, whether or not a sprite was present.
 */
package calnenix.maps.editor.scene.trigger;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;

class RemoveSpriteConfirmListener implements InputHandler {
    final HexConstraintConfirmClickListener clickListener;

    final ConfirmationDialogScene dialog;

    RemoveSpriteConfirmListener(HexConstraintConfirmClickListener listener, ConfirmationDialogScene dialog) {
        this.clickListener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 target) {
        if (clickListener.unitSprite != null) {
            clickListener.unitSprite.removeListener(clickListener.constraint);
        }
        dialog.discard();
        clickListener.dialog.discard();
    }
}
