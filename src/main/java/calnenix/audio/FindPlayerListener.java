/*
 * Input handler that pushes the find-player-profile dialog onto the scene stack on each tap,
 * whatever the pointer event or widget.
 */
package calnenix.audio;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.FindPlayerProfileDialogScene;

class FindPlayerListener implements InputHandler {

    final UiFactory uiFactory;

    FindPlayerListener(UiFactory uiFactory) {
        this.uiFactory = uiFactory;
    }

    @Override
    public void onInput(PointerEvent aPe, Sprite2 aWidget) {
        SceneManager.pushScene(new FindPlayerProfileDialogScene());
    }
}
