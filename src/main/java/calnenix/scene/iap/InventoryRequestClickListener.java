/*
 * Click handler that disables its button and asks the platform purchase service for inventory,
 * passing an InventoryResultListener that forwards the answer to the IAP scene.
 */
package calnenix.scene.iap;

import app.AppContext;
import app.input.PointerEvent;
import app.platform.billing.PurchaseService;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class InventoryRequestClickListener implements InputHandler {
    final ProductsTab owner;

    InventoryRequestClickListener(ProductsTab owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 button) {
        // Disabled first; nothing here enables it again, even when no purchase service exists.
        button.enabled.set(false);
        PurchaseService purchaseService = AppContext.get().getPlatformFacade().getPurchaseService();
        if (purchaseService != null) {
            purchaseService.requestInventory(new InventoryResultListener(this));
        }
    }
}
