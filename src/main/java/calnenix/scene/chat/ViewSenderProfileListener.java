/*
 * Pointer handler that closes the details scene and opens the profile of the message's other
 * party: the recipient when the local player sent the message, otherwise the sender.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.player.PlayerProfileScene;

class ViewSenderProfileListener implements InputHandler {
    final PrivateMessageDetailsScene scene;
    final PrivateMessage m;

    ViewSenderProfileListener(
            final PrivateMessageDetailsScene scene,
            final PrivateMessage m) {
        this.scene = scene;
        this.m = m;
    }

    @Override
    public void onInput(
            PointerEvent event,
            Sprite2 s) {
        scene.discard();
        PlayerProfileScene.showProfile(
                m.isFromMe() ?
                        m.to.id :
                        m.sender.id);
    }
}
