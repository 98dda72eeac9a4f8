/*
 * Command callback for the add-friend dialog that closes the dialog only when the command reports
 * success; a failed command leaves it open.
 */
package calnenix.scene.dialog;

import calnenix.command.CommandListener;

class AddFriendDismissListener implements CommandListener {
    final AddFriendDialogScene scene;
    
    AddFriendDismissListener(AddFriendDialogScene scene) {
        this.scene = scene;
    }
    
    @Override
    public void onComplete(boolean success) {
        if (success) {
            scene.discard();
        }
    }
}
