/*
 * Handles the chat text dialog's result. When the flag is true, the text is kept as the panel's
 * draft. Otherwise the sanitized text is sent to the current channel, the list scrolls to its last
 * entry and the draft is cleared.
 */
package calnenix.game.ui;

import app.platform.TextInputDialog;
import app.anim.CharUtils;
import calnenix.CalneNixCanvas;
import calnenix.net.chat.ChatSendRequest;
import calnenix.scene.chat.ChatRoomMessage;

class ChatSubmitCallback implements TextInputDialog.DialogCallback {

    final ChatPanel owner;

    ChatSubmitCallback(ChatPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(final boolean ignoreInput, String input) {
        if (ignoreInput) {
            this.owner.draft = input;
            return;
        }
        // While the panel can show its close button, submitted text is dropped and the draft stays
        // as it was.
        if (this.owner.canShowCloseButton()) {
            return;
        }
        input = CharUtils.sanitize(input, true);
        final ChatRoomMessage message = new ChatRoomMessage(CalneNixCanvas.getLoggedPlayerId(), input);
        // Channel target: the logged player's team position for team chat, -2 for public and -1
        // for any other channel.
        byte target;
        if (this.owner.channel == ChatPanel.ChatChannel.TEAM) {
            target = this.owner.game.getLoggedPlayer().teamPos;
        } else if (this.owner.channel == ChatPanel.ChatChannel.PUBLIC) {
            target = -2;
        } else {
            target = -1;
        }
        final ChatSendRequest request = new ChatSendRequest(this.owner.game, message, target);
        request.addListener(new ChatSendCallback(this));
        request.execute();
        this.owner.chatView.ensureVisible(this.owner.chatView.getModel().size() - 1);
        this.owner.draft = "";
    }
}
