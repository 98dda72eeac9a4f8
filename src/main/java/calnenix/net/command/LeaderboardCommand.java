/*
 * Requests count leaderboard entries for a board type and type id, and reads the reply into
 * playerData and resultCode for the caller.
 */
package calnenix.net.command;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.game.session.Player;
import calnenix.command.ServerCommand;
import calnenix.net.request.PlayerInfoRequest;
import calnenix.scene.leaderboard.LeaderboardType;

public class LeaderboardCommand extends ServerCommand {

    public final LeaderboardType boardType;
    public final int typeId;
    public final int count;
    /**
     * resultCode stays 0, and playerData stays null, when the reply carries neither tag.
     */
    public int resultCode;
    public Player playerData;

    public LeaderboardCommand(LeaderboardType boardType, int typeId, int count) {
        super((byte) 46);
        this.boardType = boardType;
        this.typeId = typeId;
        this.count = count;
        this.retryTextId = 782;
    }

    @Override
    protected Message buildRequest() {
        Message message = createMessage(id);
        MessageBuilder xml = getBody(message);
        addInt(xml, (short) 247, boardType.ordinal());
        addInt(xml, (short) 248, typeId);
        addInt(xml, (short) 179, count);
        return message;
    }

    @Override
    public boolean isResponseValid() {
        xmlParser.setInput(response);
        if (!xmlParser.seekTag((short) 6, 2)) {
            return false;
        }
        // Loops until the end tag of tag 0 or a tag value of 1. Each tag 61 replaces playerData
        // with a freshly read Player, so only the last one is kept, and a failed read returns
        // false. Tag 15 sets resultCode from its attribute 3, or 0 when that attribute is missing.
        int current;
        while (true) {
            current = xmlParser.nextTag();
            if (xmlParser.matchesTag(current, (short) 61)) {
                playerData = new Player();
                if (!PlayerInfoRequest.readPlayer(xmlParser, playerData)) {
                    return false;
                }
                continue;
            }
            if (xmlParser.matchesTag(current, (short) 15)) {
                resultCode = xmlParser.getAttributeIntOr((short) 3, 0);
                continue;
            }
            if (xmlParser.isEndTagOf(current, (short) 0) || current == 1) {
                break;
            }
        }
        return true;
    }
}
