/*
 * Runs after the login that a lobby-chat mention triggered: on success it maps the notification's
 * lobby chat id to a byte room id through Language and opens a new ChatScene for that room.
 */
package calnenix.scene;

import app.scene.SceneManager;
import calnenix.audio.Language;
import calnenix.command.CommandListener;
import calnenix.game.session.NotificationTypes.IdKind;
import calnenix.scene.chat.ChatScene;

class ChatRoomCallback implements CommandListener {
    final DeepLinkNavigator navigator;

    ChatRoomCallback(DeepLinkNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            // CHAT_ROOM_ID is read only now, at completion. createChatRoomCallback has already
            // checked that the key exists, and the stored long is narrowed to int.
            final byte chatRoomId = Language.findIdByLobbyChatId((int) navigator.params.get(IdKind.CHAT_ROOM_ID).longValue());
            // Any ChatScene already open is removed before pushing, so the new room does not stack
            // on top of an old one.
            SceneManager.removeOptionalSceneOfClass(ChatScene.class);
            SceneManager.pushScene(new ChatScene(chatRoomId));
        } else {
            System.err.println("DeepLinkNavigator.navigateLink(): error could not loginfor a chat lobby-related notification, doing nothing.");
        }
    }
}
