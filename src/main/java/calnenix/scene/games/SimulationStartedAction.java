package calnenix.scene.games;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.GameLauncher;

/**
 * Starts the simulation of the game: a local copy of the position is played, its moves never sent.
 */
class SimulationStartedAction implements InputHandler {
    final StartSimulationDialogScene scene;

    SimulationStartedAction(StartSimulationDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.discard();
        GameLauncher.startGameCopy(scene.game);
    }
}
