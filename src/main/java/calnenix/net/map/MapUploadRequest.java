/*
 * Uploads a whole battle map as one nested message. buildRequest adds buildMapXml's element, which
 * carries the map settings as attributes and has child elements for the terrain cells, the units
 * and bases, the unit stats that differ from defaults and, if present, the encoded map state.
 * Units and bases are grouped per player, and only those on the map are sent. On success a dialog
 * shows the upload count, and the cached filtered map list for this player count is cleared.
 */
package calnenix.net.map;

import app.resource.Base64Codec;
import app.util.text.StringUtils;

import protocol.message.Message;
import protocol.message.MessageBuilder;

import calnenix.game.session.UnitData;
import calnenix.city.view.TerrainType;
import calnenix.map.BattleMap;
import calnenix.map.MapFilter;
import calnenix.model.unit.UnitEntity;
import calnenix.net.request.ShopRequest;

public class MapUploadRequest extends ShopRequest {

    private final BattleMap mapDef;

    public MapUploadRequest(BattleMap map) {
        super((byte) 24);
        retryTextId = 667;

        this.mapDef = map;
    }

    private MessageBuilder buildMapSections() {
        final MessageBuilder root = createElement((short) 76);
        root.appendChild(buildUnits());
        root.appendChild(buildUnitPositions());
        return root;
    }

    private MessageBuilder buildMapXml() {
        final MessageBuilder root = createElement((short) 51);
        setStringAttribute(root, (short) 20, mapDef.getName());
        // Columns and rows go out one higher than the map's own counts, so 10 columns are sent as
        // 11. buildTerrain loops over the plain counts.
        setIntAttribute(root, (short) 53, mapDef.getColumns() + 1);
        setIntAttribute(root, (short) 54, mapDef.getRows() + 1);
        setIntAttribute(root, (short) 60, mapDef.getMaxPlayers());
        setIntAttribute(root, (short) 153, mapDef.getCreditsAtStart());
        setIntAttribute(root, (short) 52, mapDef.getCreditsPerBase());
        setIntAttribute(root, (short) 123, mapDef.getDefeatMode().ordinal());
        setIntAttribute(root, (short) 184, mapDef.getTheme().ordinal());
        setStringAttribute(root, (short) 236, mapDef.getNotes());
        setIntAttribute(root, (short) 193, mapDef.getRaceLockMask());

        root.appendChild(buildTerrain());
        root.appendChild(buildMapSections());

        // only unit stats that differ from the unit type's defaults are sent
        final UnitData[] setups = mapDef.setups;
        // The tag-387 element is created at the first setup that is not the current type. If every
        // setup is current, no such element is added.
        if (setups.length > 0) {
            MessageBuilder statsTags = null;
            for (UnitData data : setups) {
                if (!data.isCurrentType()) {
                    if (statsTags == null) {
                        statsTags = createElement((short) 387);
                    }
                    final MessageBuilder singleTagStats = createElement((short) 31);
                    setIntAttribute(singleTagStats, (short) 111, data.unitType.ordinal());
                    for (short tag : UnitData.statKeys) {
                        // Only stats that differ from UnitData.getStat are written. A setup
                        // with no differing stat still sends an element carrying just its type
                        // ordinal.
                        if (data.getStatValue(tag) != UnitData.getStat(data.unitType, tag)) {
                            setIntAttribute(singleTagStats, tag, data.getStatValue(tag));
                        }
                    }
                    statsTags.appendChild(singleTagStats);
                }
            }
            if (statsTags != null) {
                root.appendChild(statsTags);
            }
        }

        if (mapDef.hasMapState()) {
            final MessageBuilder mapStateTag = createElement((short) 366);
            // The map state is serialized and sent as Base64 text in the element body, not as an
            // attribute.
            mapStateTag.setText(Base64Codec.encode(mapDef.getMapState().toByteArray()));
            root.appendChild(mapStateTag);
        }
        return root;
    }

    /**
     * For each player index below getMaxPlayers, this emits a tag-61 element holding the player
     * number and one tag-31 child per unit with its type index and position. A player element is
     * created only with its first unit, so players with no units on the map get none. Units whose
     * owner lies outside that range are never sent.
     */
    private MessageBuilder buildUnits() {
        final MessageBuilder root = createElement((short) 70);
        MessageBuilder housesTag;
        for (int player = 0; player < mapDef.getMaxPlayers(); ++player) {
            housesTag = null;
            for (UnitEntity ui : mapDef.getUnits()) {
                if (ui.owner != player) {
                    continue;
                }
                if (!ui.isOnMap(mapDef)) {
                    continue;
                }
                if (housesTag == null) {
                    housesTag = addChild(root, (short) 61);
                    addIntChild(housesTag, (short) 3, player);
                }
                final MessageBuilder unitsTag = addChild(housesTag, (short) 31);
                setIntAttribute(unitsTag, (short) 97, ui.type.getIndex());
                setIntAttribute(unitsTag, (short) 23, ui.position.x);
                setIntAttribute(unitsTag, (short) 24, ui.position.y);
            }
        }
        return root;
    }

    /**
     * Same per-player grouping as buildUnits, but over getBases(), writing only positions as
     * tag-109 children.
     */
    private MessageBuilder buildUnitPositions() {
        final MessageBuilder root = createElement((short) 173);
        MessageBuilder housesTag;
        for (int player = 0; player < mapDef.getMaxPlayers(); ++player) {
            housesTag = null;
            for (UnitEntity ui : mapDef.getBases()) {
                if (ui.owner != player) {
                    continue;
                }
                if (!ui.isOnMap(mapDef)) {
                    continue;
                }
                if (housesTag == null) {
                    housesTag = addChild(root, (short) 61);
                    addIntChild(housesTag, (short) 3, player);
                }
                final MessageBuilder unitsTag = addChild(housesTag, (short) 109);
                setIntAttribute(unitsTag, (short) 23, ui.position.x);
                setIntAttribute(unitsTag, (short) 24, ui.position.y);
            }
        }
        return root;
    }

    /**
     * Writes one tag-22 child per cell, column by column and then row by row within each column.
     * INVALID cells are skipped entirely, not sent with a marker.
     */
    private MessageBuilder buildTerrain() {
        final MessageBuilder root = createElement((short) 21);
        MessageBuilder terrainTag;
        final int mapRows = mapDef.getRows();
        TerrainType currentTileType;
        for (int mapX = 0; mapX < mapDef.getColumns(); ++mapX) {
            for (int mapY = 0; mapY < mapRows; ++mapY) {
                currentTileType = mapDef.getCellAtXY(mapX, mapY);
                if (currentTileType == TerrainType.INVALID) {
                    continue;
                }
                terrainTag = addChild(root, (short) 22);
                setIntAttribute(terrainTag, (short) 117, mapX);
                setIntAttribute(terrainTag, (short) 150, mapY);
                setIntAttribute(terrainTag, (short) 162, currentTileType.id);
            }
        }
        return root;
    }

    @Override
    protected Message buildRequest() {
        final Message msg = createMessage(id);

        final MessageBuilder main = addMainElement(msg);
        main.appendChild(buildMapXml());

        return msg;
    }

    @Override
    public boolean isResponseValid() {
        // ShopRequest has already shown its failure dialogs by this point, so the dialog below
        // appears only on success.
        final boolean clientAck = super.isResponseValid();
        if (success) {
            String msg = getText(702);
            msg = StringUtils.replaceCharWithString(msg, '#', getText(639));
            msg = StringUtils.replaceCharWithString(msg, '$', getText(120));
            msg += '\n';
            // mapUploadCount is read after the base parse, which may have refreshed logged-player
            // fields from this reply.
            msg += StringUtils.replaceCharWithInt(getText(720), '#', canvas.loggedPlayer.mapUploadCount);
            showDialog(getText(701), msg);
            // Only playerNumber is set, to this map's max players, so the cache cleared is the one
            // matching that filter.
            final MapFilter filter = new MapFilter();
            filter.playerNumber = mapDef.getMaxPlayers();
            FilteredListRequest.clearCache(filter);
        }
        return clientAck;
    }
}
