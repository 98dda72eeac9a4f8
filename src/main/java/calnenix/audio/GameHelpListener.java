/*
 * Input handler that pushes the game help dialog scene onto the scene stack on each tap, whatever
 * the pointer event or widget.
 */
package calnenix.audio;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.game.GameHelpDialogScene;

class GameHelpListener implements InputHandler {

    final UiFactory uiFactory;

    GameHelpListener(UiFactory uiFactory) {
        this.uiFactory = uiFactory;
    }

    @Override
    public void onInput(PointerEvent aPe, Sprite2 aWidget) {
        SceneManager.pushScene(new GameHelpDialogScene());
    }
}
