/*
 * Closes the dialog built by DialogOpener when its close control gets input, then has the game
 * save and open the menu.
 */
package calnenix.game.session;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.DialogScene;

/**
 * Invoked when the dialog shown by {@link DialogOpener} is closed.
 */
class DialogCloseListener implements InputHandler {

    final DialogOpener outer;
    final DialogScene dc;

    DialogCloseListener(DialogOpener outer, DialogScene dc) {
        this.outer = outer;
        this.dc = dc;
    }

    /**
     * The pointer event and source sprite are not used.
     */
    public void onInput(PointerEvent pe, Sprite2 source) {
        dc.discard();
        outer.game.saveAndOpenMenu();
    }
}
