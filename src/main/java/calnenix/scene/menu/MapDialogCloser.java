/*
 * Runs when the map dialog unloads and clears the list's selection so no row stays selected.
 */
package calnenix.scene.menu;

class MapDialogCloser implements Runnable {

    final MapItem owner;
    final ListScene scene;

    MapDialogCloser(MapItem owner, ListScene scene) {
        this.owner = owner;
        this.scene = scene;
    }

    @Override
    public void run() {
        this.scene.getModel().setSelectedIndex(-1);
    }
}
