/*
 * On input, pushes an info dialog built from localized text 1161 of the grid onto the scene stack.
 */
package calnenix.scene.account;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.DialogScene;

class ShowInfoAction implements InputHandler {
    final ThemePaletteGrid scene;

    ShowInfoAction(ThemePaletteGrid scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        SceneManager.pushScene(DialogScene.createInfoDialog(scene.getText(1161)));
    }
}
