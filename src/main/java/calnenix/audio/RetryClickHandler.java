/*
 * Lets a click on the retry button re-run the screen's stored retry action and then return the
 * screen to its loading state.
 */
package calnenix.audio;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import app.input.PointerEvent;

class RetryClickHandler
        implements InputHandler {
    final LoadingScreen loadingScreen;

    RetryClickHandler(LoadingScreen l) {
        loadingScreen = l;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        // Clicks are ignored while no action is set.
        if (loadingScreen.retryAction != null) {
            loadingScreen.retryAction.run();
            // This runs after the action, so any retry action the callback sets synchronously is
            // cleared again.
            loadingScreen.showLoadingState();
        }
    }
}
