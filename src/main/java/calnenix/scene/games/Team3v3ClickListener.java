/*
 * When tapped, opens the game queue in 3v3 team mode with both extra arguments set to -1, then
 * discards the tube dialog that held the button.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.GameQueue;

class Team3v3ClickListener implements InputHandler {
    final CalnenixTubeInteractionDialogScene tubeDialog;

    Team3v3ClickListener(CalnenixTubeInteractionDialogScene tubeDialog) {
        this.tubeDialog = tubeDialog;
    }

    @Override
    public void onInput(PointerEvent aEvent, Sprite2 sprite) {
        GameQueue.open(GameQueue.QueueMode.TEAM_3V3, -1, -1);
        tubeDialog.discard();
    }
}
