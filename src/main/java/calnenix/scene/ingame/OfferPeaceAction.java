/*
 * Pause-menu handler that discards the menu and then asks the scene to confirm offering peace.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class OfferPeaceAction implements InputHandler {

    final InGamePauseMenuScene scene;

    OfferPeaceAction(InGamePauseMenuScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        this.scene.discard();
        this.scene.confirmOfferPeace();
    }

}
