/*
 * Button handler that closes the system message dialog, moves on to the next message and then
 * opens the deep link parsed from currentMessage.url.
 */
package calnenix.scene.dialog;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.game.ui.DeepLink;

class SystemMessageLinkListener implements InputHandler {

    final SystemMessageDialogScene scene;

    SystemMessageLinkListener(SystemMessageDialogScene dialog) {
        scene = dialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // remove scene and show next message
        scene.close();
        scene.showNextMessage();

        // open link
        if (scene.currentMessage.url != null) {
            final DeepLink link = DeepLink.parseLink(scene.currentMessage.url);
            if (link != null) {
                link.open();
            }
        }
    }
}
