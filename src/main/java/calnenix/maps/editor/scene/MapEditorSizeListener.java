/*
 * Size listener on a battle map that forwards each new map size to the editor scene so it can show
 * its name.
 */
package calnenix.maps.editor.scene;

import calnenix.map.BattleMap;

class MapEditorSizeListener implements BattleMap.SizeListener {
    final MapEditorScene scene;

    MapEditorSizeListener(MapEditorScene scene) {
        this.scene = scene;
    }

    @Override
    public void onSizeChanged(BattleMap.MapSize mapSize) {
        scene.showSizeName(mapSize);
    }
}
