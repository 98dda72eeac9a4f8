/*
 * Server command that asks for a list of game links, optionally bounded by from and to indexes and
 * filtered by a queue mode. buildRequest writes these values as integer attributes.
 * isResponseValid parses the reply and turns each complete game entry into a bracketed link
 * string, which it hands to GameQueue.addGame.
 */
package calnenix.net.tube;

import protocol.message.Message;
import protocol.message.MessageBuilder;

import calnenix.game.ui.GameQueue;
import calnenix.command.ServerCommand;

public class TubeLinkRequest extends ServerCommand {

    /**
     * -1 marks an unset index. buildRequest sends an index only when it is positive, so an index
     * of 0 is omitted as well.
     */
    int fromIndex = -1;
    int toIndex = -1;
    int visibility = GameQueue.QueueMode.ANY.ordinal();

    public TubeLinkRequest(GameQueue.QueueMode mode, int fromIndex, int toIndex) {
        super((byte) 88);
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.visibility = mode.ordinal();
    }

    @Override
    protected Message buildRequest() {
        Message msg = createMessage(id);
        MessageBuilder xml = addMainElement(msg);
        if (fromIndex > 0) {
            setIntAttribute(xml, (short) 79, fromIndex);
        }
        if (toIndex > 0) {
            setIntAttribute(xml, (short) 5, toIndex);
        }
        // The mode is always sent.
        setIntAttribute(xml, (short) 97, visibility);
        return msg;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean isResponseValid() {
        xmlParser.setInput(response);

        // A reply without the expected tag is invalid; otherwise parsing always reports success.
        if (!xmlParser.seekTag((short) 6, 2)) {
            return false;
        }

        return parseGameLinks();
    }

    private boolean parseGameLinks() {
        // The outer loop runs at most 100 times, and each pass reads either one tag or a whole
        // entry; whatever follows is ignored and the reply still counts as valid.
        for (int c = 100; c > 0; c--) {
            final int type = xmlParser.nextTag();
            if (xmlParser.matchesTag(type, (short) 318)) {
                final short tagClosing = xmlParser.getTagCode();
                // These are the defaults for fields an entry leaves out; gameId, board and ai
                // start at -1.
                int gameId = -1;
                String gameName = "";
                String room = "";
                int board = -1;
                int players = 0;
                int race = 0;
                int factions = 0;
                int mode = 0;
                int speed = 0;
                int cycle = 0;
                int ai = -1;
                // An entry is read for at most 50 tags; one that does not close within that limit
                // is dropped without being added.
                for (int i = 50; i > 0; i--) {
                    final int innerType = xmlParser.nextTag();
                    if (xmlParser.isStartTag((short) 13)) {
                        gameId = xmlParser.nextInt();
                        continue;
                    }
                    if (xmlParser.isEndTagNamed((short) 318)) {
                        // Only entries with a positive id and board and a non-empty name and room
                        // are added, and the name takes part only in this check. The link lists 0,
                        // the id, a fixed prefix followed by the id, players, race, factions,
                        // mode, speed, cycle, board, room and ai, separated by commas; for
                        // example, id 42 appears both as 42 and after the prefix.
                        if (gameId > 0 && board > 0 && gameName.length() > 0 && room.length() > 0) {
                            GameQueue.addGame("[link://0," + Integer.toString(gameId) + ",UniTube-"
                                    + Integer.toString(gameId) + "," + Integer.toString(players)
                                    + "," + Integer.toString(race) + "," + Integer.toString(factions)
                                    + "," + Integer.toString(mode) + "," + Integer.toString(speed)
                                    + "," + Integer.toString(cycle) + "," + Integer.toString(board)
                                    + "," + room + "," + Integer.toString(ai) + "]");
                        }
                        break;
                    }
                    if (xmlParser.isStartTag((short) 20)) {
                        gameName = xmlParser.nextString();
                        continue;
                    }
                    if (xmlParser.isStartTag((short) 206)) {
                        players = xmlParser.nextInt();
                        continue;
                    }
                    if (xmlParser.isStartTag((short) 211)) {
                        race = xmlParser.nextInt();
                        continue;
                    }
                    if (xmlParser.isStartTag((short) 161)) {
                        factions = xmlParser.nextInt();
                        continue;
                    }
                    if (xmlParser.isStartTag((short) 261)) {
                        mode = xmlParser.nextInt();
                        continue;
                    }
                    if (xmlParser.isStartTag((short) 243)) {
                        speed = xmlParser.nextInt();
                        continue;
                    }
                    if (xmlParser.isStartTag((short) 245)) {
                        cycle = xmlParser.nextInt();
                        continue;
                    }
                    if (xmlParser.isStartTag((short) 79)) {
                        board = xmlParser.nextInt();
                        continue;
                    }
                    if (xmlParser.isStartTag((short) 51)) {
                        room = xmlParser.nextString();
                        continue;
                    }
                    if (xmlParser.isStartTag((short) 184)) {
                        ai = xmlParser.nextInt();
                        continue;
                    }
                    // tag type 1 ends the document
                    if (innerType == 1) {
                        return true;
                    }
                    if (xmlParser.isEndTagNamed(tagClosing)) {
                        break;
                    }

                }

            } else if (type == 1) {
                // End of input outside an entry stops the outer loop.
                break;
            }
        }
        return true;
    }

}
