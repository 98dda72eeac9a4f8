package calnenix.scene.games;

import app.AppContext;
import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;

/**
 * Pointer handler that opens the platform page through the app context's platform facade on every
 * event; the stored scene is not used.
 */
class CurrentGamesPlatformListener implements InputHandler {
    final CurrentGamesScene scene;

    CurrentGamesPlatformListener(final CurrentGamesScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(final PointerEvent event, final Sprite2 src) {
        AppContext.get().getPlatformFacade().openPlatformPage();
    }
}
