/*
 * Server command that sends a folder ordinal and the encoded local message list, then parses the
 * reply into received messages, a map of message states and fields of the logged-in player.
 * isResponseValid merges the received messages and states into the caller's list in place, but
 * only when both arrived.
 */
package calnenix.net.chat;

import app.collections.LongHashMap;
import protocol.message.Message;
import protocol.message.MessageBuilder;
import java.util.ArrayList;
import java.util.List;
import calnenix.command.ServerCommand;
import calnenix.net.request.PlayerInfoRequest;
import calnenix.scene.chat.ChatMessageCodec;
import calnenix.scene.chat.PrivateMessage;
import calnenix.scene.chat.PrivateMessageUtils;
import calnenix.wbxml.WbxmlReader;

/**
 * Request that fetches private messages and their states.
 */
public class ChatHistoryRequest extends ServerCommand {

    protected final List<PrivateMessage> messages;
    public PrivateMessage.Folder folder;
    /**
     * Captured at construction, so it keeps the id of the player who was logged in at that time.
     */
    protected final int playerId;

    public ChatHistoryRequest(PrivateMessage.Folder folder, List<PrivateMessage> messages) {
        super((byte) 67);
        this.folder = folder;
        this.messages = messages;
        playerId = canvas.loggedPlayer.id;
    }

    public static PrivateMessage readMessage(WbxmlReader xmlParser) {
        PrivateMessage m = new PrivateMessage();
        ChatMessageCodec.readRecord(xmlParser, m);
        return m;
    }

    private ArrayList<PrivateMessage> readMessages(WbxmlReader x) {
        ArrayList<PrivateMessage> list = new ArrayList<PrivateMessage>();
        // The tag code current on entry marks where the list ends; each matching child before its
        // end tag becomes one PrivateMessage via readMessage.
        short parentTag = x.getTagCode();
        int tag;
        for (; ; ) {
            tag = x.nextTag();
            if (x.matchesTag(tag, (short) 15)) {
                PrivateMessage message = readMessage(x);
                list.add(message);
            } else if (x.isEndTagOf(tag, parentTag) || tag == 1) {
                return list;
            }
        }
    }


    @Override
    protected Message buildRequest() {
        Message msg = buildRequest(id);

        MessageBuilder rootElem = addMainElement(msg);
        MessageBuilder i = addChild(rootElem, (short) 330);
        setIntAttribute(i, (short) 97, folder.ordinal());
        setStringAttribute(i, (short) 329, PrivateMessageUtils.encodeMessages(messages));
        return msg;
    }

    @Override
    public boolean isResponseValid() {
        xmlParser.setInput(response);
        if (!xmlParser.seekTag((short) 6, 2)) {
            return false;
        }
        ArrayList<PrivateMessage> list = null;
        LongHashMap<PrivateMessage.State[]> statusMap = null;
        for (; !xmlParser.isFinished(); ) {
            int tag = xmlParser.nextTag();
            if (xmlParser.matchesTag(tag, (short) 321)) {
                list = readMessages(xmlParser);
            } else if (xmlParser.matchesTag(tag, (short) 330)) {
                statusMap = PrivateMessageUtils.decodeStateMap(xmlParser.getAttributeValue((short) 329));
            } else if ((xmlParser.getDepth() == 3) && xmlParser.isParentTag((short) 6)) {
                PlayerInfoRequest.readPlayerField(xmlParser, canvas.loggedPlayer, tag);
            } else if (xmlParser.isEndTagOf(tag, (short) 6)) {
                // If either the list or the state map is missing, the response still counts as
                // valid but the local list is left untouched.
                if (list != null && statusMap != null) {
                    PrivateMessageUtils.mergeMessages(messages, list, statusMap);
                }
                return true;
            }
        }
        // Running out of input before the closing tag of the response element makes the response
        // invalid.
        return false;
    }

}
