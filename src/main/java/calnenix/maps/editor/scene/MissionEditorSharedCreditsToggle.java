/*
 * Stores each new selected state in the scene's missionSetup.sharedCredits. The button argument is
 * unused and no other state is touched.
 */
package calnenix.maps.editor.scene;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class MissionEditorSharedCreditsToggle implements ToggleListener {
    final MissionEditorScene scene;

    MissionEditorSharedCreditsToggle(MissionEditorScene scene) {
        this.scene = scene;
    }

    @Override // app.scene.sprite.gui.ToggleListener
    public void onToggle(ButtonSprite button, boolean selected) {
        this.scene.missionSetup.sharedCredits = selected;
    }
}
