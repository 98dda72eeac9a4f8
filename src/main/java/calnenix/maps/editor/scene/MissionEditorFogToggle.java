/*
 * Writes each new selected state straight into the scene's missionSetup.setup.fogEnabled. The
 * button argument is unused and nothing else changes.
 */
package calnenix.maps.editor.scene;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class MissionEditorFogToggle implements ToggleListener {
    final MissionEditorScene scene;

    MissionEditorFogToggle(MissionEditorScene scene) {
        this.scene = scene;
    }

    @Override // app.scene.sprite.gui.ToggleListener
    public void onToggle(ButtonSprite button, boolean selected) {
        this.scene.missionSetup.setup.fogEnabled = selected;
    }
}
