/*
 * Input handler for the info bar: any pointer event on its sprite opens the fog-of-war selection,
 * and the event and sprite themselves are ignored.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Shows the fog-of-war selection of the info bar.
 */
class FowSelectionListener implements InputHandler {

    final GameInfoBar gameInfoBar;

    FowSelectionListener(GameInfoBar gameInfoBar) {

        this.gameInfoBar = gameInfoBar;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {

        gameInfoBar.showFowSelection();
    }
}
