/*
 * Supplies colours for chat messages. The background is the sender's player colour. The highlight
 * differs from it only for messages that are not archived, read or editable and whose sender's
 * player has flag 256 set.
 */
package calnenix.game.ui;

import calnenix.game.session.GamePlayer;
import calnenix.scene.chat.ChatRoomMessage;
import calnenix.scene.chat.ChatMessageList;

class ChatColorProvider implements ChatMessageList.MessageStyler {

    final ChatPanel owner;

    ChatColorProvider(ChatPanel owner) {
        this.owner = owner;
    }

    @Override
    public int getHighlightColor(final ChatRoomMessage message) {
        final GamePlayer player = this.owner.game.getPlayerById(message.sender.id);
        if (message.isArchived() || message.isRead() || message.isEditable()) {
            return this.getBackgroundColor(message);
        }
        return player.player.hasFlag(256L) ? 14329120 : this.getBackgroundColor(message);
    }

    @Override
    public int getBackgroundColor(final ChatRoomMessage message) {
        final GamePlayer player = this.owner.game.getPlayerById(message.sender.id);
        // A sender whose game player is not valid gets a fixed fallback colour instead of a player
        // colour.
        return player.isValid() ? player.getColor() : 146614;
    }
}
