/*
 * Text-field change handler for the find-profile dialog: a cancelled edit discards the dialog,
 * while any other change runs the same searchPlayer call as the confirm control.
 */
package calnenix.scene.dialog;

import app.scene.sprite.gui.TextInputField;

class FindProfileResultListener implements TextInputField.ChangeListener {
    
    final FindPlayerProfileDialogScene scene;
    
    FindProfileResultListener(FindPlayerProfileDialogScene scene) {
        this.scene = scene;
    }
    
    @Override
    public void onChanged(boolean cancelled, boolean touched) {
        if (cancelled) {
            scene.discard();
        } else {
            scene.searchPlayer();
        }
    }
}
