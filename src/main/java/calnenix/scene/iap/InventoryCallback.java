package calnenix.scene.iap;

import calnenix.command.CommandListener;
import calnenix.net.request.GiftListRequest;
import calnenix.scene.dialog.DialogScene;

/**
 * Callback for the gift list request: shows the received gifts in the purchase history,
 * or an error dialog when the request failed.
 */
class InventoryCallback implements CommandListener {

    final PurchaseHistoryScene historyScene;
    final GiftListRequest result;

    InventoryCallback(PurchaseHistoryScene historyScene, GiftListRequest result) {
        this.historyScene = historyScene;
        this.result = result;
    }

    /**
     * On failure, error dialog 413 is shown and the history is left unchanged.
     */
    @Override
    public void onComplete(boolean success) {
        if (success) {
            historyScene.displayInventory(result.gifts);
        } else {
            DialogScene.createErrorDialogById(413);
        }
    }
}
