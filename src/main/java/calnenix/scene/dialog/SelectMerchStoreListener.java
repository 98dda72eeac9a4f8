/*
 * Input handler built for one country entry: a tap closes the store-selection dialog and opens
 * that country's URL through the app context, so each listed country needs its own instance.
 */
package calnenix.scene.dialog;

import app.AppContext;
import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.audio.CountryEntry;

class SelectMerchStoreListener implements InputHandler {
    final SelectMerchStoreDialogScene scene;
    final CountryEntry country;

    SelectMerchStoreListener(SelectMerchStoreDialogScene scene, CountryEntry country) {
        this.scene = scene;
        this.country = country;
    }

    @Override
    public void onInput(PointerEvent te, Sprite2 s) {
        scene.discard();
        AppContext.get().openUrl(country.url);
    }
}
