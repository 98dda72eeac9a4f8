/*
 * Map list panel for the browser that reacts to theme changes by filling the preview with the
 * given map.
 */
package calnenix.maps.editor.scene;

import app.scene.Scene;
import calnenix.city.view.GameMap;
import calnenix.maps.editor.sprite.MapListPanel;

class MapBrowserSlotSprite extends MapListPanel {
    final MapBrowserScene scene;

    MapBrowserSlotSprite(MapBrowserScene scene, Scene scn, boolean showSettings) {
        super(scn, showSettings);
        this.scene = scene;
    }

    @Override // calnenix.maps.editor.sprite.MapListPanel
    protected void onThemeChanged(GameMap map) {
        GameMap preview = this.scene.mapPreview.getMap();
        // The preview is replaced only when it is empty or holds an invalid map, so a valid map
        // already shown is kept.
        if (preview == null || !preview.isValid()) {
            this.scene.mapPreview.setMap(map);
        }
    }
}
