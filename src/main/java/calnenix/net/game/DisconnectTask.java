package calnenix.net.game;

class DisconnectTask implements Runnable {

    final GameStateRequest gameStateRequest;

    DisconnectTask(GameStateRequest gameStateRequest) {
        this.gameStateRequest = gameStateRequest;
    }

    @Override
    public void run() {
        gameStateRequest.game.stepReplayBack();
    }
}
