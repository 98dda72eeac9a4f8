/*
 * Click handler that asks the IAP scene, reached through the owning tab's canvas, to manage a
 * subscription, passing an empty string.
 */
package calnenix.scene.iap;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ManageSubscriptionClickListener implements InputHandler {
    final ProductsTab owner;

    ManageSubscriptionClickListener(ProductsTab owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        owner.canvas.resources.iapScene.manageSubscription("");
    }
}
