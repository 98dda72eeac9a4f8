/*
 * Runnable that asks its game to show the first-time hint when run.
 */
package calnenix.game.session;

class UpdateRunnable implements Runnable {

    final Game game;

    UpdateRunnable(Game game) {
        this.game = game;
    }

    public void run() {
        game.showFirstTimeHint();
    }
}
