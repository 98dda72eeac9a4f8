/*
 * Cancels a pending command from its dialog: the scene is discarded first and then the scene's
 * command field is cancelled, both on the same input event.
 */
package calnenix.scene.dialog;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class CommandCancelListener implements InputHandler {
    final CommandScene scene;
    
    CommandCancelListener(CommandScene scene) {
        this.scene = scene;
    }
    
    @Override
    public void onInput(PointerEvent te, Sprite2 s) {
        scene.discard();
        scene.command.cancel();
    }
}
