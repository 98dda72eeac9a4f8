/*
 * Change listener that reruns the browser scene's title update whenever the watched list model
 * reports a change, without reading the list argument.
 */
package calnenix.maps.editor.scene;

import app.scene.sprite.gui.ChangeListener;
import app.scene.sprite.gui.ListModel;

class MapBrowserActivityListener implements ChangeListener<ListModel> {
    final MapBrowserScene scene;

    MapBrowserActivityListener(MapBrowserScene scene) {
        this.scene = scene;
    }

    @Override // app.scene.sprite.gui.ChangeListener
    public void onChanged(ListModel list) {
        this.scene.updateTitle();
    }
}
