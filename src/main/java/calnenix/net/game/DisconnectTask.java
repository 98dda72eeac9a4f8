/*
 * Runnable that, when run, steps the game of the given GameStateRequest one replay step back.
 */
package calnenix.net.game;

class StepReplayBackTask implements Runnable {

    final GameStateRequest gameStateRequest;

    StepReplayBackTask(GameStateRequest gameStateRequest) {
        this.gameStateRequest = gameStateRequest;
    }

    @Override
    public void run() {
        gameStateRequest.game.stepReplayBack();
    }
}
