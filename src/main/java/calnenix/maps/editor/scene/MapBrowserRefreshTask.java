/*
 * Runnable that hides the browser scene's options by calling showOptions with false.
 */
package calnenix.maps.editor.scene;

class MapBrowserRefreshTask implements Runnable {
    final MapBrowserScene scene;

    MapBrowserRefreshTask(MapBrowserScene scene) {
        this.scene = scene;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.scene.showOptions(false);
    }
}
