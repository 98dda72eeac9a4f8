/*
 * Pointer handler that opens the platform text editor to compose a chat message, seeding it with
 * the scene's current draft and routing the result to sendCallback.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class ChatEditTextListener implements InputHandler {

    final ChatScene scene;

    ChatEditTextListener(ChatScene scene) {
        this.scene = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 source) {
        // The draft in inputText becomes the editor's starting text, and sendCallback receives the
        // outcome; 1000 and 0 are passed through as given.
        scene.canvas.getTextEditor().showDialog(
                scene.getText(372),
                scene.inputText,
                1000,
                0,
                scene.sendCallback);
    }
}
