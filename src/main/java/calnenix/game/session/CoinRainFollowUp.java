package calnenix.game.session;

// Callback run when the coin rain scene unloads
class CoinRainFollowUp implements Runnable {
    CoinRainFollowUp(TurnEndCallback w) {
        this.owner = w;
    }

    /**
     * Continues into the player profile of the owning callback's game.
     */
    @Override
    public void run() {
        this.owner.game.openPlayerProfile();
    }

    final TurnEndCallback owner;
}
