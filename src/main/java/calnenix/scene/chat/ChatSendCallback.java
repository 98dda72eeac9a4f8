package calnenix.scene.chat;

import app.platform.TextInputDialog;
import app.anim.CharUtils;
import calnenix.net.chat.ChatSendRequest;

class ChatSendCallback implements TextInputDialog.DialogCallback {

    final ChatScene scene;

    ChatSendCallback(ChatScene scene) {
        this.scene = scene;
    }

    @Override
    public void onResult(boolean cancelled, String text) {
        if (!cancelled) {
            text = CharUtils.normalize(text, true);

            // create the message for the chat
            ChatRoomMessage msg = new ChatRoomMessage(scene.canvas.loggedPlayer.id, text);
            // now we do the request
            new ChatSendRequest(scene.room, msg).execute();
            scene.messageList.ensureVisible(scene.messageList.messageList.size() - 1);
            scene.inputText = "";
        } else {
            // the user might have a draft
            scene.inputText = text;
        }
    }
}
