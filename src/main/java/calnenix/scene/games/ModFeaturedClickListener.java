/*
 * When pressed, opens the game queue in FEATURED_BY_MOD mode with both numeric arguments at -1,
 * then discards the dialog scene this listener was built with.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.GameQueue;

class ModFeaturedClickListener implements InputHandler {
    final CalnenixTubeInteractionDialogScene scene;

    ModFeaturedClickListener(CalnenixTubeInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {
        GameQueue.open(GameQueue.QueueMode.FEATURED_BY_MOD, -1, -1);
        this.scene.discard();
    }
}
