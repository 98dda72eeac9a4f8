package app.scene;

import calnenix.command.CommandListener;

/**
 * Discards the owner Scene only when a command reports completion; otherwise the Scene stays.
 */
class DiscardOnCompleteListener implements CommandListener {

    final Scene ownerScene;

    DiscardOnCompleteListener(Scene ownerScene) {
        this.ownerScene = ownerScene;
    }

    /**
     * <p>Discards the owner Scene once the command has completed.</p>
     * @param complete true if the command completed
     */
    @Override
    public void onComplete(boolean complete) {
        if (complete) {
            ownerScene.discard();
        }
    }
}
