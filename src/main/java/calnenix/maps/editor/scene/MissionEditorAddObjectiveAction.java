/*
 * Pointer handler that creates an objective with a fixed placeholder name and description, sets it
 * to default status, wraps it as a trigger item and adds it to the mission editor's trigger panel.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.maps.editor.sprite.trigger.ObjectiveTriggerItem;
import calnenix.constraint.Objective;

class MissionEditorAddObjectiveAction implements InputHandler {
    final MissionEditorScene scene;

    MissionEditorAddObjectiveAction(MissionEditorScene scene) {
        this.scene = scene;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 owner) {
        Objective newObjective = new Objective("New Objective", "New Objective Description");
        newObjective.setStatus(Objective.ObjectiveStatus.DEFAULT);
        this.scene.triggerPanel.addItem(new ObjectiveTriggerItem(newObjective));
        // The model is refreshed after addItem so that it includes the new entry.
        this.scene.triggerPanel.refreshModel();
    }
}
