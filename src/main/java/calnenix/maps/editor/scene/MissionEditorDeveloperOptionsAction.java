/*
 * Opens the developer options on the mission editor's editorScene and then discards the mission
 * editor scene itself, in that order, for every input.
 */
package calnenix.maps.editor.scene;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class MissionEditorDeveloperOptionsAction implements InputHandler {
    final MissionEditorScene scene;

    MissionEditorDeveloperOptionsAction(MissionEditorScene scene) {
        this.scene = scene;
    }

    @Override // tbs.scene.input.InputHandler
    public void onInput(PointerEvent event, Sprite2 owner) {
        this.scene.editorScene.openDeveloperOptions();
        this.scene.discard();
    }
}
