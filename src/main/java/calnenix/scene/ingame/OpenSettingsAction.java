package calnenix.scene.ingame;

import app.input.PointerEvent;

import tbs.scene.input.InputHandler;
import tbs.scene.view.SpriteGroup;

class OpenSettingsAction implements InputHandler {

    final InGamePauseMenuScene scene;

    OpenSettingsAction(InGamePauseMenuScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, SpriteGroup source) {
        // Closes the menu first, then calls confirmOfferPeace on the pause menu scene.
        this.scene.discard();
        this.scene.confirmOfferPeace();
    }

}
