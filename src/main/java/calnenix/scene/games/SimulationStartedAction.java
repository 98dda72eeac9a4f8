package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

/**
 * Starts the simulation of the game: the board is played on without sending the moves.
 */
class SimulationStartedAction implements InputHandler {
    final StartSimulationDialogScene scene;

    SimulationStartedAction(StartSimulationDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.discard();
        scene.game.simulationMode = true;
    }
}
