package calnenix.scene.ingame;

import app.input.PointerEvent;

import tbs.scene.input.InputHandler;
import tbs.scene.view.SpriteGroup;

class OpenOptionsAction implements InputHandler {

    final InGamePauseMenuScene scene;

    OpenOptionsAction(InGamePauseMenuScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, SpriteGroup source) {
        // Closes the menu first, then calls confirmPeaceOffer on the pause menu scene.
        this.scene.discard();
        this.scene.confirmPeaceOffer();
    }

}
