/*
 * Handler that first clears the selection in the thread scene's list by setting index -1 and then
 * opens the given deep link.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.DeepLink;

class ThreadDismissAction implements InputHandler {
    final PrivateMessageThreadScene scene;
    final DeepLink dialogCallback;

    ThreadDismissAction(PrivateMessageThreadScene threadScene, DeepLink link) {
        scene = threadScene;
        dialogCallback = link;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.listRoot.getModel().setSelectedIndex(-1);
        dialogCallback.open();
    }
}
