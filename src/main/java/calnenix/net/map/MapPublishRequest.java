/*
 * Publishes or unpublishes a map on the server by its server id, then mirrors the change locally
 * without reading the reply. The map's isCached follows the requested flag, and the map info is
 * added to or removed from the player's eventEntries. That player is the one logged in when the
 * request was built.
 */
package calnenix.net.map;

import calnenix.game.session.PlayerCounters;
import calnenix.game.ui.MessageOverlay;
import calnenix.city.view.GameMap;
import calnenix.city.view.MapInfo;
import calnenix.command.ServerCommand;
import protocol.message.Message;
import protocol.message.MessageBuilder;

public class MapPublishRequest extends ServerCommand {

    public final GameMap map;
    private final boolean published;
    private final PlayerCounters player;

    public MapPublishRequest(GameMap map, boolean published) {
        super((byte) 50);
        this.map = map;
        this.published = published;
        retryTextId = 901;
        player = canvas.loggedPlayer;
    }

    @Override
    protected Message buildRequest() {
        final Message msg = createMessage(id);
        final MessageBuilder root = addChild(addMainElement(msg), (short) 51);
        setIntAttribute(root, (short) 3, map.info.serverId);
        setBooleanAttribute(root, (short) 258, published);
        return msg;
    }

    @Override
    public boolean isResponseValid() {
        map.info.isCached = published;

        if (map.info.isCached) {
            player.eventEntries = MapInfo.addMap(player.eventEntries, map.info);
        } else {
            player.eventEntries = MapInfo.removeById(player.eventEntries, map.info.serverId);
        }

        // Message 1039 confirms publishing and 1040 unpublishing, picked from the flag just
        // stored.
        MessageOverlay.enqueueDefault(getText(map.info.isCached ? 1039 : 1040));
        return true;
    }
}
