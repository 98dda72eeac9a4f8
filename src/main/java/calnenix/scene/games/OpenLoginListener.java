/*
 * Click handler on the profile bar that pushes the login method selection dialog. Unlike the other
 * profile bar handlers, it logs no event.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.SelectLoginMethodDialogScene;

class OpenLoginListener implements InputHandler {
    final ProfileBarScene scene;

    OpenLoginListener(ProfileBarScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 eventSrc) {
        SceneManager.pushScene(new SelectLoginMethodDialogScene());
    }
}
