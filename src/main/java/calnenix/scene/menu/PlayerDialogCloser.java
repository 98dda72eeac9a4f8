/*
 * Runs when the player dialog unloads and clears the list's selection so no row stays selected.
 */
package calnenix.scene.menu;

class PlayerDialogCloser implements Runnable {

    final PlayerItem owner;
    final ListScene scene;

    PlayerDialogCloser(PlayerItem owner, ListScene scene) {
        this.owner = owner;
        this.scene = scene;
    }

    @Override
    public void run() {
        this.scene.getModel().setSelectedIndex(-1);
    }
}
