/*
 * Runnable that opens an error dialog through DialogScene, showing the message given at
 * construction, whenever a caller runs it.
 */
package app.scene;

import calnenix.scene.dialog.DialogScene;

class ShowMessageTask implements Runnable {

    final SceneManager sceneManager;
    final String message;

    ShowMessageTask(SceneManager sceneManager, String message) {
        this.sceneManager = sceneManager;
        this.message = message;
    }

    @Override
    public void run() {
        DialogScene.createErrorDialog(this.message);
    }
}
