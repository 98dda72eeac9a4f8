/*
 * Runnable that clears a list scene's selection by setting its model's selected index to -1;
 * TournamentMenuItem installs it as a dialog's unload callback.
 */
package calnenix.scene.tournament;

import calnenix.scene.menu.ListScene;

class ResetListSelectionTask implements Runnable {
    final TournamentMenuItem menuItem;
    final ListScene listScene;

    ResetListSelectionTask(TournamentMenuItem menuItem, ListScene listScene) {
        this.menuItem = menuItem;
        this.listScene = listScene;
    }

    @Override
    public void run() {
        listScene.getModel().setSelectedIndex(-1);
    }
}
