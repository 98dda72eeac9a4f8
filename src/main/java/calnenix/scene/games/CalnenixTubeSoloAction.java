/*
 * Input handler that opens the game queue in SOLO mode, passing -1 for both numeric arguments, and
 * then closes the interaction dialog.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

import calnenix.game.ui.GameQueue;

class CalnenixTubeSoloAction implements InputHandler {
    final CalnenixTubeInteractionDialogScene scene;

    CalnenixTubeSoloAction( CalnenixTubeInteractionDialogScene scene ) {
        this.scene = scene;
    }

    @Override
    public void onInput( PointerEvent e, Sprite2 owner ) {
        GameQueue.open( GameQueue.QueueMode.SOLO, -1, -1 );
        scene.discard();
    }
}
