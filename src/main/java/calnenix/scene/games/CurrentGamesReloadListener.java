/*
 * On press, stores the current in-turn games in lastGamesInTurn before calling onUpdate, so the
 * stored value reflects the state before the refresh.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;

class CurrentGamesReloadListener implements InputHandler {
    final CurrentGamesScene scene;

    CurrentGamesReloadListener(final CurrentGamesScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(final PointerEvent event, final Sprite2 target) {
        final CurrentGamesScene currentGamesScene = this.scene;
        currentGamesScene.lastGamesInTurn = currentGamesScene.getGamesInTurn();
        this.scene.onUpdate();
    }
}
