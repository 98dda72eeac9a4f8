/*
 * Runnable that asks the owning result scene to prompt for a rating when run.
 */
package calnenix.scene.game;

class GameResultTask implements Runnable {
    
    final GameResultScene scene;
    
    GameResultTask(GameResultScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        scene.promptRating();
    }
}
