/*
 * Reacts to the add-friend dialog's text field finishing: a cancelled edit discards the dialog,
 * any other change sends the friend request, and the touched flag is ignored.
 */
package calnenix.scene.dialog;

import app.scene.sprite.gui.TextInputField;

class AddFriendResultListener implements TextInputField.ChangeListener {
    final AddFriendDialogScene scene;
    
    AddFriendResultListener(AddFriendDialogScene scene) {
        this.scene = scene;
    }
    
    @Override
    public void onChanged(boolean cancelled, boolean touched) {
        if (cancelled) {
            scene.discard();
        } else {
            scene.sendFriendRequest();
        }
    }
}
