package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.widget.Sprite2;
import tbs.scene.input.InputHandler;

/**
 * Pointer handler that ignores every event; it keeps a CurrentGamesScene reference but never reads
 * it.
 */
class CurrentGamesNoopClickListener implements InputHandler {
    final CurrentGamesScene scene;

    CurrentGamesNoopClickListener(final CurrentGamesScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(final PointerEvent event, final Sprite2 target) {
    }
}
