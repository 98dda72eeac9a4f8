/*
 * Keeps one shared list of muted players in memory and in a persistent record. get creates the
 * list on its first call, fills it from the stored bytes and caches it on the canvas. mute and
 * unmute change the list and write it back at once, and isMuted answers lookups by player id.
 */
package calnenix.audio;

import java.util.ArrayList;

import app.AppContext;
import app.platform.PersistentStorage;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import calnenix.CalneNixCanvas;
import calnenix.game.session.Player;
import calnenix.game.session.PlayerInfo;

public class MutedPlayerList extends ByteSerializer {

    private short version = 1;
    private final ArrayList<Player> mutedPlayers = new ArrayList<Player>();

    private MutedPlayerList() {
    }

    /**
     * The first call reads storage; later calls return the cached list without reading again.
     */
    public static MutedPlayerList get() {
        CalneNixCanvas canvas = UiFactory.getCanvas();
        if (canvas.mutedPlayers == null) {
            canvas.mutedPlayers = new MutedPlayerList();
            canvas.mutedPlayers.load();
        }
        return canvas.mutedPlayers;
    }

    private void load() {
        mutedPlayers.clear();
        // Record 42 is the same key that save writes. Null means nothing was stored yet, so the
        // list stays empty.
        byte[] data = AppContext.get().getInputManager().loadRecord(42);
        if (data != null) {
            try {
                ByteArrayReader stream = new ByteArrayReader(data);
                readFrom(stream);
            } catch (Exception e) {
                System.err.println("Failed to load the list of Muted Players");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void readFrom(ByteArrayReader stream) {
        version = stream.readShort();
        // Any other version stops here with nothing more read; when reached from load, the list
        // stays empty.
        if (version != 1) {
            return; // unknown version, nothing to read
        }
        int mutedPlayersCount = stream.readInt();
        mutedPlayers.ensureCapacity(mutedPlayersCount);
        for (int i = 0; i < mutedPlayersCount; i++) {
            Player indexed = new Player();
            indexed.readFrom(stream);
            mutedPlayers.add(indexed);
        }
    }

    public boolean isMuted(PlayerInfo playerInfo) {
        for (Player datum : mutedPlayers) {
            if (datum.id == playerInfo.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * There is no duplicate check: muting a listed player adds a second entry, and unmute then
     * removes only one per call, the first match.
     */
    public void mute(Player p) {
        mutedPlayers.add(p);
        save();
    }

    public void unmute(Player player) {
        for (int i = 0; i < mutedPlayers.size(); i++) {
            if (mutedPlayers.get(i).getId().intValue() == player.id) {
                mutedPlayers.remove(i);
                save();
                break;
            }
        }
    }

    public void save() {
        PersistentStorage storage = AppContext.get().getInputManager();
        try {
            storage.saveRecord(42, toByteArray());
        } catch (Exception e) {
            System.err.println("Failed to save the list of Muted Players");
            e.printStackTrace();
        }
    }

    @Override
    public void writeTo(ByteArrayWriter stream) {
        // Layout readFrom expects: a short version, an int count, then each Player's own bytes in
        // list order.
        stream.writeShort(version);
        stream.writeInt(mutedPlayers.size());
        for (Player s : mutedPlayers) {
            s.writeTo(stream);
        }
    }
}
