/*
 * Input handler for the find-profile dialog's confirm control that calls searchPlayer on the scene
 * for every pointer event on its sprite.
 */
package calnenix.scene.dialog;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class FindProfileConfirmListener implements InputHandler {
    final FindPlayerProfileDialogScene scene;
    
    FindProfileConfirmListener(FindPlayerProfileDialogScene scene) {
        this.scene = scene;
    }
    
    @Override
    public void onInput(PointerEvent te, Sprite2 s) {
        scene.searchPlayer();
    }
}
