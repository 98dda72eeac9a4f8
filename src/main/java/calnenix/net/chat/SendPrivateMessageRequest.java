/*
 * Sends one private message to a single user, chosen by id. The constructor captures the fields
 * and the construction time, and buildRequest writes them as attributes of element 15. The reply
 * is not inspected.
 */
package calnenix.net.chat;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.command.ServerCommand;

/**
 * Request that sends a private message to a user.
 */
public class SendPrivateMessageRequest extends ServerCommand {

    private final int recipientId;
    private final String subject;
    private final String message;
    private final long timestamp;
    private final String url;
    /**
     * Set from System.currentTimeMillis when the request is built and sent as attribute 9. The
     * caller's timestamp goes separately in attribute 315.
     */
    private final long sentTime;

    public SendPrivateMessageRequest(int recipientId, String subject, String message, long timestamp, String url) {

        super((byte) 62);

        this.recipientId = recipientId;
        this.subject = subject;
        this.message = message;
        this.timestamp = timestamp;
        this.url = url;
        sentTime = System.currentTimeMillis();
    }

    @Override
    protected Message buildRequest() {
        Message msg = buildRequest(id);

        MessageBuilder rootElem = addMainElement(msg);
        MessageBuilder reportElem = addChild(rootElem, (short) 15);
        setIntAttribute(reportElem, (short) 5, recipientId);
        setStringAttribute(reportElem, (short) 50, subject);
        setStringAttribute(reportElem, (short) 72, message);
        setLongAttribute(reportElem, (short) 9, sentTime);
        setLongAttribute(reportElem, (short) 315, timestamp);
        setStringAttribute(reportElem, (short) 202, url);
        return msg;
    }

    @Override
    public boolean isResponseValid() {
        // Every reply counts as valid, and nothing is read from it.
        return true;
    }

}
