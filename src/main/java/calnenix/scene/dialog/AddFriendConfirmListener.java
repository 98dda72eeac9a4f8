/*
 * Pointer handler for the add-friend dialog's confirm control: any input event on its sprite makes
 * the dialog send the friend request.
 */
package calnenix.scene.dialog;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class AddFriendConfirmListener implements InputHandler {
    final AddFriendDialogScene scene;
    
    AddFriendConfirmListener(AddFriendDialogScene scene) {
        this.scene = scene;
    }
    
    @Override
    public void onInput(PointerEvent te, Sprite2 s) {
        scene.sendFriendRequest();
    }
}
