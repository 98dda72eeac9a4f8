/*
 * On a pointer input, sets saved flag 22 to true and removes the container holding the scene's
 * like button.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.SavedValues;

class DismissAction implements InputHandler {
    
    final GameResultScene scene;
    
    DismissAction(GameResultScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 src) {
        SavedValues.saveBoolean((byte) 22, true);
        // The like button's parent is removed, not only the button.
        this.scene.likeButton.getParent().removeFromParent();
    }
}
