/*
 * Pre-update task that resizes the game viewport to the full screen and lays out the board again.
 */
package calnenix.scene.ingame;

import app.scene.SceneManager;

class UpdateLayoutTask implements Runnable {

    final InGameScene owner;

    UpdateLayoutTask(InGameScene owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.game.viewport.setBounds(
            0.0F,
            0.0F,
            SceneManager.getWidth(),
            SceneManager.getHeight());
        owner.game.setupBoardLayout();
        // The cursor resets only while this scene is active and no dialog is shown, so an open
        // menu keeps its focus.
        if (SceneManager.getActiveScene() == owner && !owner.game.isDialogShown()) {
            owner.game.selectDefaultCursor();
        }
    }

}
