package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.iap.ShopScene;

/**
 * Confirm button of the offer shown from the undo dialog: closes it and opens the subscriptions.
 */
class OpenShopAfterConfirmAction implements InputHandler {
    final UndoTurnShowConfirmListener listener;
    final ConfirmationDialogScene dialog;

    OpenShopAfterConfirmAction(UndoTurnShowConfirmListener listener, ConfirmationDialogScene dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        dialog.discard();
        SceneManager.pushScene(new ShopScene(ShopScene.ShopTab.SUBSCRIPTIONS));
    }
}
