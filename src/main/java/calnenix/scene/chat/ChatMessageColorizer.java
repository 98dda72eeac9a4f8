/*
 * Chooses the RGB colours for chat message rows. The highlight colour falls back to the background
 * colour except in one case, and the background colour is picked by flags first, then message
 * state, then by comparing the sender with the logged-in player.
 */
package calnenix.scene.chat;

import calnenix.CalneNixCanvas;
import calnenix.map.PlayerColor;

class ChatMessageColorizer implements ChatMessageList.MessageStyler {

    final ChatScene scene;

    ChatMessageColorizer(ChatScene scene) {
        this.scene = scene;
    }

    @Override
    public int getHighlightColor(ChatRoomMessage message) {
        int color;
        // The first and last branches give the same result, so only an unarchived, unread,
        // non-editable message with flag 256 gets the fixed highlight colour; for example, a read
        // message with flag 256 still gets its background colour.
        if (message.isArchived() || message.isRead() || message.isEditable()) {
            color = getBackgroundColor(message);
        } else if (message.hasFlag(256L)) {
            color = 0xDAA520;
        } else {
            color = getBackgroundColor(message);
        }
        return color;
    }

    @Override
    public int getBackgroundColor(ChatRoomMessage message) {
        int color;
        // Branch order sets precedence: a message with both flag 4 and flag 8 is yellow, and
        // either flag wins over archived, read or editable state.
        if (message.checkFlag(4L)) {
            // yellow
            color = PlayerColor.YELLOW.rgbPrimary;
        } else if (message.checkFlag(8L)) {
            // white
            color = PlayerColor.WHITE.rgbPrimary;
        } else if (message.isArchived() && !message.isEditable()) {
            // magenta
            color = 0xFF00FF;
        } else if (message.isRead() || message.isEditable()) {
            color = PlayerColor.CYAN.rgbPrimary;
        } else {
            int myId = CalneNixCanvas.getLoggedPlayerId();
            // Only reached for messages that are not flagged, archived-only, read or editable; the
            // sender's id is compared as an int with the logged-in player's id.
            int senderId = message.sender.getId().intValue();
            if (senderId == myId) {
                // green
                color = 0x00FF00;
            } else {
                // blue
                color = 0x023CB6;
            }
        }
        return color;
    }
}
