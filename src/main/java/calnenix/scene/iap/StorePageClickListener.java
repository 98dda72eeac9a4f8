/*
 * Click handler that asks the application context to open the build configuration's store page URL
 * each time its button gets input.
 */
package calnenix.scene.iap;

import app.AppContext;
import app.input.PointerEvent;
import config.BuildConfig;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class StorePageClickListener implements InputHandler {
    final ProductsTab owner;

    StorePageClickListener(ProductsTab owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        AppContext.get().openUrl(BuildConfig.getStorePageUrl());
    }
}
