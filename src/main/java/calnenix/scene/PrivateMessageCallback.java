package calnenix.scene;

import app.scene.SceneManager;
import calnenix.command.CommandListener;
import calnenix.game.session.NotificationTypes.IdKind;
import calnenix.scene.chat.PrivateMessageCenterScene;
import calnenix.scene.chat.PrivateMessageDetailsScene;
import calnenix.scene.chat.PrivateMessageThreadScene;

/**
 * Used for private message and tournament notifications alike. Unlike the other callbacks, a
 * failed login returns without logging.
 */
class PrivateMessageCallback implements CommandListener {
    final DeepLinkNavigator navigator;
    PrivateMessageCallback(DeepLinkNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Replaces any open private message scenes with a new {@link PrivateMessageCenterScene} on the inbox
     * and selects the notified message if its id was given.
     *
     * @param success whether the login succeeded.
     */
    @Override
    public void onComplete(boolean success) {
        if (!success)
            return;
        // load the PM Center with the message selected
        SceneManager.removeOptionalSceneOfClass(PrivateMessageCenterScene.class);
        // Thread and details scenes are cleared too, so the fresh centre is not left above an old
        // conversation.
        SceneManager.removeOptionalSceneOfClass(PrivateMessageThreadScene.class);
        SceneManager.removeOptionalSceneOfClass(PrivateMessageDetailsScene.class);

        PrivateMessageCenterScene pm = new PrivateMessageCenterScene(PrivateMessageCenterScene.Tab.INBOX);
        SceneManager.pushScene(pm);

        // The message id is optional and is set only after the push. Without it the centre just
        // opens on the inbox.
        if (navigator.params.containsKey(IdKind.PRIVATE_MESSAGE_ID)) {
            pm.setPendingMessageId(navigator.params.get(IdKind.PRIVATE_MESSAGE_ID).longValue());
        } else {
            System.err.println("DeepLinkNavigator.navigateLink(): missing Param.PRIVATE_MESSAGE_IDfor a PM-related notification, going to PrivateMessageThreadScene.");
        }
    }
}
