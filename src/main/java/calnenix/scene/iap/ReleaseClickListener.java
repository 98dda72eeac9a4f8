/*
 * Click handler that starts buying ProductsTab's static selectedProduct through the IAP scene, and
 * does nothing while no product is selected.
 */
package calnenix.scene.iap;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ReleaseClickListener implements InputHandler {
    final ProductsTab owner;

    ReleaseClickListener(ProductsTab owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        if (ProductsTab.selectedProduct != null) {
            owner.canvas.resources.iapScene.startPurchase(ProductsTab.selectedProduct);
        }
    }
}
