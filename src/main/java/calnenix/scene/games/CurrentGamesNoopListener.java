package calnenix.scene.games;

import tbs.scene.widget.IndexedAction;
import tbs.scene.widget.Sprite2;

/**
 * Child visitor that does nothing for every child; the stored scene is never read.
 */
class CurrentGamesNoopListener implements IndexedAction {
    final CurrentGamesScene scene;

    CurrentGamesNoopListener(final CurrentGamesScene scene) {
        this.scene = scene;
    }

    @Override
    public void visitChild(final Sprite2 child, final int index) {
    }
}
