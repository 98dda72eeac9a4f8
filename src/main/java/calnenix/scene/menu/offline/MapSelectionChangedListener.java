/*
 * Observer on the map carousel's model. Any change of the selected value makes the scene rebuild
 * its map and preview through applySelection; the passed value itself is ignored.
 */
package calnenix.scene.menu.offline;

import app.scene.sprite.gui.ValueObserver;

class MapSelectionChangedListener implements ValueObserver {
    final SelectMapOrMissionScene scene;

    MapSelectionChangedListener(SelectMapOrMissionScene selectMapOrMissionScene) {
        this.scene = selectMapOrMissionScene;
    }

    @Override
    public void onValueChanged(Object obj) {
        this.scene.applySelection();
    }
}
