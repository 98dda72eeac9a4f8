/*
 * Logs the press and opens the feedback message dialog for the rating scene's current map, with a
 * callback that shows a confirmation in the overlay on success.
 */
package calnenix.scene.game;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.chat.SendPrivateMessageDialogScene;

class MessagesButtonListener implements InputHandler {
    final MapRatingScene outer;

    MessagesButtonListener(MapRatingScene scene) {
        outer = scene;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 scene) {
        outer.log("MESSAGES");
        SendPrivateMessageDialogScene.openFeedback(outer.map, new MessageSentCallback(this));
    }
}
