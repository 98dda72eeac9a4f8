/*
 * On pointer input, sets the same saved flag 22 that the dismiss handler sets, then asks the app
 * context to open an external web page.
 */
package calnenix.scene.game;

import app.AppContext;
import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.SavedValues;

class OpenWebsiteAction implements InputHandler {
    final GameResultScene scene;
    
    OpenWebsiteAction(GameResultScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 src) {
        SavedValues.saveBoolean((byte) 22, true);
        AppContext.get().openUrl("http://bit.ly/KNUl8q");
    } 
}
