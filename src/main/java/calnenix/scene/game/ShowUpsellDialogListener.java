/*
 * On input, builds a confirmation dialog from text ids 1495 and 1726, relabels its buttons with
 * texts 147 and 148, hooks confirm to the shop opener and pushes the dialog as a scene.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.audio.UiFactory;

final class ShowUpsellDialogListener implements InputHandler {
    ShowUpsellDialogListener() {
    }

    @Override
    public void onInput(PointerEvent pointerEvent, Sprite2 sprite) {
        ConfirmationDialogScene dialog = new ConfirmationDialogScene(1495, 1726);
        dialog.confirmButton.setText(UiFactory.getCanvas().getText(147));
        dialog.cancelButton.setText(UiFactory.getCanvas().getText(148));
        dialog.confirmButton.setActionListener(new ShopUpsellConfirmListener(this, dialog));
        SceneManager.pushScene(dialog);
    }
}
