/*
 * Opens a dialog when a menu row fires: the handler reads the owning item's dialog title and
 * message at input time and pushes a new DialogScene built from them.
 */
package calnenix.scene.menu;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.DialogScene;

class DialogOpener implements InputHandler {

    final MenuItem owner;

    DialogOpener(MenuItem owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        SceneManager.pushScene(new DialogScene(
                this.owner.dialogTitle,
                this.owner.dialogMessage
        ));
    }
}
