/*
 * Selection callback used when picking a map for a calendar slot; it rejects unsuitable maps with
 * an error dialog and otherwise asks for confirmation, wiring the confirm button to
 * ScheduleConfirmListener.
 */
package calnenix.maps.editor.scene;

import app.scene.SceneManager;
import calnenix.city.view.GameMap;
import calnenix.maps.editor.sprite.SelectionListener;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.DialogScene;

class MissionMapSelectHandler implements SelectionListener {
    final ScheduleMapListener owner;

    MissionMapSelectHandler(ScheduleMapListener listener) {
        owner = listener;
    }

    @Override
    public void onSelect(GameMap gameMap) {
        // A map is accepted only when its tags contain #SPC and its type is SCENARIO; failing
        // either check shows the error and stops.
        if (!gameMap.tags.contains("#SPC") || gameMap.getType() != GameMap.MapType.SCENARIO) {
            SceneManager.pushScene(new DialogScene("Error", "Mission map MUST have #SPC tag!"));
            return;
        }
        // Only ask when the chosen map differs from the one already in this slot
        if (gameMap.info.serverId != owner.date.serverId) {
            ConfirmationDialogScene dialog = new ConfirmationDialogScene("Confirm", "You are about to schedule map '" + gameMap.getName() + "' for " + owner.dateText);
            dialog.confirmButton.setActionListener(new ScheduleConfirmListener(this, gameMap));
            SceneManager.pushScene(dialog);
        }
    }
}
