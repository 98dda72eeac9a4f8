/*
 * Refresh hook handed to DifficultySelectorPanel. A new difficulty reruns applySelection, which
 * for a campaign rebuilds the mission at that level.
 */
package calnenix.scene.menu.offline;

import app.scene.sprite.gui.Refreshable;

class MapSelectionRefreshListener implements Refreshable {
    final SelectMapOrMissionScene scene;


    MapSelectionRefreshListener(SelectMapOrMissionScene selectMapOrMissionScene) {
        this.scene = selectMapOrMissionScene;
    }

    @Override
    public void refresh() {
        this.scene.applySelection();
    }
}
