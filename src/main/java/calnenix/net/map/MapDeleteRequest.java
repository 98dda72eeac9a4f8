/*
 * Deletes a map on the server by its id. isResponseValid reads an integer from the reply through
 * parseTurnCount, and the request counts as failed when none is present. On success a dialog shows
 * text 720 with its '#' replaced by the returned number.
 */
package calnenix.net.map;

import app.util.text.StringUtils;

import protocol.message.Message;
import protocol.message.MessageBuilder;

import calnenix.command.ServerCommand;
import calnenix.wbxml.WbxmlReader;

public class MapDeleteRequest extends ServerCommand {

    private final int mapId;

    public MapDeleteRequest(int mapId) {
	super((byte) 39);
        retryTextId = 718;
        this.mapId = mapId;
    }

    // returns -1 when the response has no acknowledgement
    private int parseTurnCount(final WbxmlReader xmlParser, final byte[] response) {
        xmlParser.setInput(response);

        int result = -1;
        if (xmlParser.seekTag((short) 6, 2)) {
            int type;
            do {
                type = xmlParser.nextTag();
                if (xmlParser.matchesTag(type, (short) 142)) {
                    xmlParser.next();
                    result = Math.max(0, xmlParser.getInt());
                }
            } while (!xmlParser.isEndTagOf(type, (short) 6) && type != 1);
        }

        return result;
    }

    @Override
    protected Message buildRequest() {
	final Message msg = createMessage(id);
	final MessageBuilder root = addMainElement(msg);
	addIntChild(root, (short) 79, mapId);
	return msg;
    }

    public int getMapId() {
	return mapId;
    }

    @Override
    public boolean isResponseValid() {
	final int turnCountResult = parseTurnCount(xmlParser, response);

	final boolean ok = (turnCountResult != -1);

	if (ok) {
	    showDialog(getText(719),
		    StringUtils.replaceCharWithInt(getText(720), '#', turnCountResult));
	}

	return ok;
    }
}
