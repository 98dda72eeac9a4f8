/*
 * Sends a group message for one tournament round and collects the recipients the server returns.
 * The constructor captures every field plus its own clock time. buildRequest writes them all as
 * attributes of one element 15 under the main element. isResponseValid then fills recipientCount
 * and recipients from the reply.
 */
package calnenix.net.chat;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import java.util.ArrayList;
import java.util.List;
import calnenix.game.session.Player;
import calnenix.command.ServerCommand;
import calnenix.net.request.PlayerInfoRequest;

/**
 * Request that sends a message to a tournament's participants and reads back the recipients.
 */
public class SendGroupMessageRequest extends ServerCommand {

    /**
     * Read from attribute 321 of the element that seekTag finds; it stays 0 until a reply is
     * parsed.
     */
    public int recipientCount;

    /**
     * Handed to PlayerInfoRequest.readPlayers once for each element 59 found in the reply.
     */
    public List<Player> recipients = new ArrayList<Player>();

    private final int tournamentId;
    private final int round;
    private final String subject;
    private final String message;
    private final long timestamp;
    private final String url;
    /**
     * Clock time when this request was built, not when it is transmitted. It goes in attribute 9,
     * next to the caller's timestamp in attribute 315.
     */
    private final long sentTime;

    public SendGroupMessageRequest(int tournamentId, int round, String subject, String message, long timestamp, String url) {

        super((byte) 76);

        this.tournamentId = tournamentId;
        this.round = round;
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
        setIntAttribute(reportElem, (short) 261, tournamentId);
        setIntAttribute(reportElem, (short) 63, round);
        setStringAttribute(reportElem, (short) 50, subject);
        setStringAttribute(reportElem, (short) 72, message);
        setLongAttribute(reportElem, (short) 9, sentTime);
        setLongAttribute(reportElem, (short) 315, timestamp);
        setStringAttribute(reportElem, (short) 202, url);
        return msg;
    }

    @Override
    public boolean isResponseValid() {
        xmlParser.setInput(response);
        // A reply without seekTag(6, 2) succeeding is rejected before either public field is
        // touched.
        if (!xmlParser.seekTag((short) 6, 2)) {
            return false;
        }
        recipientCount = xmlParser.getAttributeInt((short) 321);
        // Scans tags until nextTag returns 1. Each element 59 on the way adds players, and any
        // other tag is skipped.
        for (; ; ) {
            int tag = xmlParser.nextTag();
            if (xmlParser.matchesTag(tag, (short) 59)) {
                PlayerInfoRequest.readPlayers(xmlParser, recipients);
            } else if (tag == 1) {
                return true;
            }
        }
    }

}
