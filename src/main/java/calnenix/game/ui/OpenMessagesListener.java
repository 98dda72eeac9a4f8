package calnenix.game.ui;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.chat.PrivateMessageCenterScene;

/**
 * Opens the private message center on its inbox.
 */
class OpenMessagesListener implements InputHandler {

    final GameInfoBar gameInfoBar;

    OpenMessagesListener(GameInfoBar gameInfoBar) {

        this.gameInfoBar = gameInfoBar;
    }

    /**
     * Shows {@link PrivateMessageCenterScene} unless it is already the active scene.
     */
    @Override
    public void onInput(PointerEvent event, Sprite2 sprite) {

        // Returning here keeps repeated taps from pushing a second message center over the active
        // one.
        if (SceneManager.getActiveScene() instanceof PrivateMessageCenterScene) {
            return;
        }

        // Logged only when a new scene is actually pushed.
        gameInfoBar.log("MESSAGES");
        PrivateMessageCenterScene messageScene =
                new PrivateMessageCenterScene(PrivateMessageCenterScene.Tab.INBOX);
        SceneManager.pushScene(messageScene);
    }
}
