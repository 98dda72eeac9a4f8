/*
 * Sends a map's new name and description to the server, keyed by its server id. When any reply
 * comes in, it applies them to the local map, rewrites the map file and shows message 1036.
 * isResponseValid never reads the response and always returns true.
 */
package calnenix.net.map;

import app.AppContext;

import protocol.message.Message;
import protocol.message.MessageBuilder;

import calnenix.game.ui.MessageOverlay;
import calnenix.city.view.GameMap;
import calnenix.command.ServerCommand;

public class MapSaveRequest extends ServerCommand {

    public final GameMap map;
    private final String name;
    private final String description;

    public MapSaveRequest(GameMap map, String name, String description) {
        super((byte) 45);
        this.map = map;
        this.name = name;
        this.description = description;
        retryTextId = 667;
    }

    @Override
    protected Message buildRequest() {
        final Message msg = createMessage(id);
        final MessageBuilder root = addChild(addMainElement(msg), (short) 51);
        setStringAttribute(root, (short) 20, name);
        setStringAttribute(root, (short) 236, description);
        setIntAttribute(root, (short) 3, map.info.serverId);
        return msg;
    }

    @Override
    public boolean isResponseValid() {
        map.info.setName(name);
        map.tags = description;
        // A failed serialization or write is only printed, so the confirmation still appears even
        // though the file is unchanged. A null path skips the write.
        try {
            final byte[] data = map.toByteArray();
            final String path = map.getMapFilePath();
            if (path != null) {
                AppContext.get().getInputManager().saveFile(path, data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        MessageOverlay.enqueueDefault(getText(1036));
        return true;
    }
}
