/*
 * Sends the settings of a new online game under command byte 1 and reads back the id the server
 * assigns. The request holds the name, map id, time limit, optional flags and step values, the
 * allowed races, and the creator's race. It ends with either the encoded alliances or one seat
 * element for each seat after the first. isResponseValid stores any tag 13 value in gameId, which
 * stays 0 when the reply lacks that tag.
 */
package calnenix.net.command;

import app.LegacyEnum;
import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Race;
import calnenix.city.view.LevelRegistry;
import calnenix.city.view.MapInfo;
import calnenix.command.ServerCommand;

public class GameMapCommand extends ServerCommand {

    public int gameId = 0;
    public final OnlineGameSettings mapInfo;

    /**
     * An open seat is sent as OCCUPIED. Only occupied seats carry a player id, taken from
     * getPlayerId(0).
     */
    private MessageBuilder buildSeatCommand(OnlineGameSettings.PlayerSeat seat) {
        MessageBuilder xml = createElement((short) 61);
        final LegacyEnum seatState = ((seat.isOpen()) ? GamePlayer.Seat.OCCUPIED : seat.seatState);
        addInt(xml, (short) 131, seatState.ordinal());
        if (seatState == GamePlayer.Seat.OCCUPIED) {
            addInt(xml, (short) 5, seat.getPlayerId(0));
        }
        return xml;
    }

    /**
     * Uses the map's own server id. When that is -1 it looks the map up by file in LevelRegistry,
     * and returns -1 if no level is found.
     */
    private int findMapId() {
        MapInfo levelInfo = mapInfo.map.info;
        int mapId = levelInfo.serverId;
        if (mapId == -1) {
            levelInfo = LevelRegistry.getLevelByFile(levelInfo.file);
            if (levelInfo != null) {
                mapId = levelInfo.serverId;
            }
        }
        return mapId;
    }

    private MessageBuilder buildNodeList() {
        int s;
        MessageBuilder xml = createElement((short) 59);
        // Seat 0 is skipped, so a map with playerCount 4 writes seats 1, 2 and 3.
        for (s = 1; s < mapInfo.map.playerCount; s++) {
            xml.appendChild(buildSeatCommand(mapInfo.seats[s]));
        }
        return xml;
    }

    private MessageBuilder buildTypeList() {
        MessageBuilder xml = createElement((short) 193);
        for (Race allowedRace : mapInfo.allowedRaces) {
            addInt(xml, (short) 179, allowedRace.ordinal());
        }
        return xml;
    }

    private MessageBuilder buildMapSummary() {
        MessageBuilder xml = createElement((short) 251);
        addTextChild(xml, (short) 248, mapInfo.encodeAlliances());
        return xml;
    }

    @Override
    protected Message buildRequest() {
        Message message = createMessage(id);
        MessageBuilder xml = getBody(message);
        addTextChild(xml, (short) 20, mapInfo.name);
        addInt(xml, (short) 79, findMapId());
        addInt(xml, (short) 140, mapInfo.timeLimit);
        // fastMode and timerOn are written only when off, as 0, and closed only when on, as 1, so
        // these tags appear only in those cases.
        if (!mapInfo.fastMode) {
            addInt(xml, (short) 206, 0);
        }
        if (!mapInfo.timerOn) {
            addInt(xml, (short) 56, 0);
        }
        if (mapInfo.closed) {
            addInt(xml, (short) 211, 1);
        }
        xml.appendChild(buildTypeList());
        addInt(xml, (short) 174, mapInfo.race.ordinal());
        if (mapInfo.stepA > 0) {
            addInt(xml, (short) 232, mapInfo.stepA);
        }
        if (mapInfo.stepB > 0) {
            addInt(xml, (short) 233, mapInfo.stepB);
        }
        // When alliances are set, the alliance summary replaces the seat list; the two are never
        // sent together.
        if (mapInfo.hasAlliance()) {
            xml.appendChild(buildMapSummary());
        } else {
            xml.appendChild(buildNodeList());
        }
        return message;
    }

    @Override
    public boolean isResponseValid() {
        xmlParser.setInput(response);
        if (!xmlParser.seekTag((short) 6, 2)) {
            return false;
        }
        while (!xmlParser.isEndOfDocument()) {
            xmlParser.nextTag();
            if (xmlParser.isStartTag((short) 13)) {
                this.gameId = xmlParser.nextInt();
            }
        }
        return true;
    }

    public GameMapCommand(OnlineGameSettings mapInfo) {
        super((byte) 1);
        this.retryTextId = 323;
        // The command keeps its own OnlineGameSettings built from the argument rather than holding
        // the caller's object.
        this.mapInfo = new OnlineGameSettings(mapInfo);
    }
}
