/*
 * Runnable that, when run, calls the game's handleReplayOrNext.
 */
package calnenix.game.session;

// Continue callback
class ContinueRunnable implements Runnable
{
    ContinueRunnable(Game game) {
        this.game = game;
    }

    @Override
    public void run() {
        this.game.handleReplayOrNext();
    }

    final Game game;
}
