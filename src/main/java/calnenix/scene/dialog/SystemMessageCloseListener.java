/*
 * Button handler that closes the system message dialog and then calls its showNextMessage.
 */
package calnenix.scene.dialog;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class SystemMessageCloseListener implements InputHandler {

    final SystemMessageDialogScene scene;

    SystemMessageCloseListener(SystemMessageDialogScene dialog) {
        scene = dialog;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        scene.close();
        scene.showNextMessage();
    }
}
