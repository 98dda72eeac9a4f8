/*
 * On any pointer input, refreshes the house banner only once the wall clock is strictly past the
 * scene's expiresAt millisecond timestamp; earlier taps do nothing.
 */
package calnenix.scene.dialog;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class HouseBannerTimeoutListener implements InputHandler {
    final HouseBannerDialogScene scene;

    HouseBannerTimeoutListener(HouseBannerDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent te, Sprite2 s) {
        if (System.currentTimeMillis() > scene.expiresAt) {
            scene.refreshBanner();
        }
    }
}
