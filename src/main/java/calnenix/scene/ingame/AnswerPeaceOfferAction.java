/*
 * Pause-menu handler that closes the menu and then asks the scene to confirm answering a peace
 * offer, in that order.
 */
package calnenix.scene.ingame;

import app.input.PointerEvent;

import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class AnswerPeaceOfferAction implements InputHandler {

    final InGamePauseMenuScene scene;

    AnswerPeaceOfferAction(InGamePauseMenuScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        this.scene.discard();
        this.scene.confirmPeaceOffer();
    }

}
