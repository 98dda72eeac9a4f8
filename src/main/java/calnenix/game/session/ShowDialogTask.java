/*
 * Runnable holding a dialog id; running it asks DialogScene to create the dialog from 340 and that
 * id.
 */
package calnenix.game.session;

import calnenix.scene.dialog.DialogScene;

final class ShowDialogTask implements Runnable {
    final int dialogId;

    ShowDialogTask(int dialogId) {
        this.dialogId = dialogId;
    }

    @Override
    public void run() {
        DialogScene.createDialogFromIds(340, dialogId);
    }
}
