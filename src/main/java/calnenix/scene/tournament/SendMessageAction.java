/*
 * Pointer handler that pushes a group-message dialog for the properties scene's tournament, on top
 * of that scene and without closing it.
 */
package calnenix.scene.tournament;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;
import calnenix.scene.chat.SendGroupMessageDialogScene;

class SendMessageAction implements InputHandler {
    final TournamentPropertiesScene scene;

    SendMessageAction(TournamentPropertiesScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        SceneManager.pushScene(new SendGroupMessageDialogScene(scene.tournament));
    }
}
