package calnenix.maps.editor.sprite.trigger;

import app.scene.SceneManager;
import calnenix.constraint.SetNextMissionAction;
import calnenix.city.view.GameMap;
import calnenix.maps.editor.sprite.SelectionListener;
import calnenix.scene.dialog.DialogScene;

/**
 * Sets the target {@link SetNextMissionAction} mission number when a map is
 * selected by the user.
 */
class MissionMapCallback implements SelectionListener {
    final TriggerActionItem owner;
    final SetNextMissionAction target;

    MissionMapCallback(TriggerActionItem owner,
                       SetNextMissionAction target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onSelect(GameMap map) {
        // Only scenario maps carry a mission number. Any other map type leaves the target
        // unchanged and shows an error dialog.
        if (map.getType() == GameMap.MapType.SCENARIO) {
            this.target.setMissionNumber(map.info.serverId);// retrieve the scenario number
        } else {
            SceneManager.pushScene(new DialogScene("Error", "Map MUST be a mission map!"));
        }
    }
}
