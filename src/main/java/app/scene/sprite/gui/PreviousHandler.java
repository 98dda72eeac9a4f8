/*
 * Input handler that steps the SelectBox's model back to its previous value and refreshes the
 * box's label. It then removes the box from its scene's layers whenever a scene exists, even
 * without a model.
 */
package app.scene.sprite.gui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class PreviousHandler implements InputHandler
{
    final SelectBox selectBox;

    PreviousHandler(SelectBox selectBox) {
        this.selectBox = selectBox;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite)
    {
        if (selectBox.model != null) {
            selectBox.model.previous();
            selectBox.refreshLabel();
        }

        if (selectBox.getScene() != null) {
            selectBox.getScene().removeLayer((Sprite2) selectBox);
        }
    }
}
