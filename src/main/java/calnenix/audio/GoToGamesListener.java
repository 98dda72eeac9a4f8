/*
 * Input handler that calls goToCurrentGames on its factory's canvas for every pointer event,
 * whichever widget received it, without reading the event itself.
 */
package calnenix.audio;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class GoToGamesListener implements InputHandler {

    final UiFactory uiFactory;

    GoToGamesListener(UiFactory uiFactory) {
        this.uiFactory = uiFactory;
    }

    @Override
    public void onInput(PointerEvent aPe, Sprite2 aWidget) {
        // Each input event returns to the current games.
        uiFactory.canvas.goToCurrentGames();
    }
}
