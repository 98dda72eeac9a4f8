/*
 * Sends chat text either to a game opponent or to a chat room, chosen by which constructor was
 * used, so exactly one of recipient and chatTarget is non-null. Message elements in the reply are
 * routed to that target through ChatMessageCodec, and the chats are saved afterwards.
 */
package calnenix.net.chat;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.game.session.Game;
import calnenix.command.ServerCommand;
import calnenix.scene.chat.ChatRoomMessage;
import calnenix.scene.chat.ChatMessageCodec;
import calnenix.scene.chat.ChatRoom;

/**
 * Request that sends a chat message.
 */
public class ChatSendRequest extends ServerCommand {

    private final Game recipient;
    private final ChatRoom chatTarget;
    private final ChatRoomMessage chatMessage;
    private final byte messageType;

    /**
     * Sends a chat message to the Game opponent.
     */
    public ChatSendRequest(Game recipient, ChatRoomMessage chatMessage, byte messageType) {

        super((byte) 25);

        setShowDialog(false); // not visible for the user

        this.recipient = recipient;
        this.chatTarget = null;
        this.chatMessage = chatMessage;
        this.messageType = messageType;
    }

    /**
     * Sends a chat message to a chat room.
     */
    public ChatSendRequest(ChatRoom target, ChatRoomMessage chatMessage) {

        super((byte) 25);

        setShowDialog(false); // not visible for the user

        this.recipient = null;
        this.chatTarget = target;
        this.chatMessage = chatMessage;
        // 255 marks that no message type is sent; buildRequest omits that field for it, and this
        // also happens if the game constructor is given 255.
        this.messageType = (byte) 255;
    }

    @Override
    protected Message buildRequest() {
        // Null or blank text produces no message at all.
        if (chatMessage.text == null || chatMessage.text.trim().equals("")) {
            return null;
        }

        Message msg = buildRequest(id);

        MessageBuilder rootElem = addMainElement(msg);
        addIntChild(rootElem, (short) 13, recipient != null ? recipient.id : chatTarget.gameId);
        // Text longer than 1000 characters is cut: a 1500-character message sends only its first
        // 1000.
        addTextChild(rootElem, (short) 15,
                chatMessage.text.length() <= 1000 ? chatMessage.text
                        : chatMessage.text.substring(0, 1000));
        if (messageType != (byte) 255) {
            addIntChild(rootElem, (short) 211, messageType);
        }
        // Sends the game's last chat time or the room's last message id, matching the target used
        // for the id field above.
        addLongChild(rootElem, (short) 9, recipient != null ? recipient.getLastChatTime() : chatTarget.getLastMessageId());
        return msg;
    }

    @Override
    public boolean isResponseValid() {
        xmlParser.setInput(response);

        if (!xmlParser.seekTag((short) 6, 2)) {
            return false;
        }
        boolean success = true;
        for (; ; ) {
            int tag = xmlParser.nextTag();
            if (xmlParser.matchesTag(tag, (short) 12)) {
                ChatMessageCodec.readAndRoute(xmlParser, recipient, chatTarget);
            } else if (xmlParser.isEndTagOf(tag, (short) 6) || tag == 1) {
                break;
            }
        }
        ChatMessageCodec.saveChats(recipient, chatTarget);
        return success;
    }
}
