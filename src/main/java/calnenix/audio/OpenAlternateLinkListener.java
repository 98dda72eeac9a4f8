/*
 * Input handler that asks the application context to open the alternate URL from the build
 * configuration on each tap.
 */
package calnenix.audio;

import app.AppContext;
import app.input.PointerEvent;
import config.BuildConfig;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class OpenAlternateLinkListener implements InputHandler {

    final UiFactory uiFactory;

    OpenAlternateLinkListener(UiFactory uiFactory) {
        this.uiFactory = uiFactory;
    }

    @Override
    public void onInput(PointerEvent aPe, Sprite2 aWidget) {
        AppContext.get().openUrl(BuildConfig.getAlternateUrl());
    }
}
