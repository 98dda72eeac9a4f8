/*
 * Click handler that asks the application context to open the build configuration's buy page URL
 * each time its button gets input, ignoring the event and button.
 */
package calnenix.scene.iap;

import app.AppContext;
import app.input.PointerEvent;
import config.BuildConfig;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class BuyPageClickListener implements InputHandler {
    final ProductsTab owner;

    BuyPageClickListener(ProductsTab owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 button) {
        AppContext.get().openUrl(BuildConfig.getBuyPageUrl());
    }
}
