/*
 * Pointer handler that opens the game queue in TEAM_4V4 mode, passing -1 for both numeric
 * arguments, and then discards the scene that owns the button.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.GameQueue;

class Team4v4ClickListener implements InputHandler {
    final CalnenixTubeInteractionDialogScene scene;

    Team4v4ClickListener(CalnenixTubeInteractionDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent input, Sprite2 sprite) {
        GameQueue.open(GameQueue.QueueMode.TEAM_4V4, -1, -1);
        this.scene.discard();
    }
}
