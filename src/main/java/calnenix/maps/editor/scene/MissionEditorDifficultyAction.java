/*
 * Pointer handler that pushes a difficulty modifier scene on top of the mission editor and hands
 * it the editor's current mission setup.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.maps.editor.scene.trigger.DifficultyModifierScene;

class MissionEditorDifficultyAction implements InputHandler {
    final MissionEditorScene scene;

    MissionEditorDifficultyAction(MissionEditorScene scene) {
        this.scene = scene;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 owner) {
        SceneManager.pushScene(new DifficultyModifierScene(this.scene.missionSetup));
    }
}
