/*
 * Runnable that clears a list scene's selection by setting its model's selected index to -1;
 * TournamentListItem installs it as a dialog's unload callback.
 */
package calnenix.scene.tournament;

import calnenix.scene.menu.ListScene;

class TournamentListResetTask implements Runnable {
    final TournamentListItem listItem;
    final ListScene listScene;

    TournamentListResetTask(TournamentListItem listItem, ListScene listScene) {
        this.listItem = listItem;
        this.listScene = listScene;
    }

    @Override
    public void run() {
        listScene.getModel().setSelectedIndex(-1);
    }
}
