/*
 * Holds one map's header: its identity (server id or file), flags, theme, size, author and rating
 * fields, and reads and writes them as a fixed binary layout. writeTo and readFrom must stay in
 * step: a magic int, a version byte of 2, the name, one packed flag byte, then the other fields in
 * a fixed order. Equality, hashing and ordering depend on userMap, so user maps are told apart by
 * server id and other maps by file. The static helpers build, grow and shrink MapInfo arrays by
 * that same server-id match. getOrCreate and the private constructor ask LevelRegistry whether an
 * id is already known.
 */
package calnenix.city.view;

import java.util.ArrayList;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;

import config.BuildConfig;

import calnenix.game.session.Player;
import calnenix.map.MapTheme;
import calnenix.scene.game.MarkupBuilder;

public class MapInfo extends ByteSerializer implements Comparable<MapInfo> {
    /**
     * Shared zero-length array, returned by toArray for a null list and by removeById when the
     * last entry goes.
     */
    public static final MapInfo[] EMPTY = new MapInfo[0];

    /** Name of the map. */
    public String name = "";

    /** Type of the game map: a plain map or a scenario. */
    public GameMap.MapType type = GameMap.MapType.MAP;

    /**
     * Not written by writeTo, so it does not survive serialization.
     */
    public boolean hidden = false;
    /** Id of the map on the server; -1 for a local map. */
    public int serverId = -1;

    /** File of the map, used to find maps that are not user maps. */
    public String file = "";

    /**
     * The rating fields are written and read as sum first, then count.
     */
    public short ratingCount;
    public short ratingSum;

    private MapTheme theme = MapTheme.SPRING;

    /**
     * Only three bits of the flag byte carry this, so only ordinals 0 to 7 survive a round trip.
     */
    private GameMap.MapSize size = GameMap.MapSize.ALL;

    public boolean hasDistances;

    public int revision;

    public int score;

    public boolean isPrivate;
    public String country;

    /**
     * The author of the current map.
     */
    public String author;

    public int authorId;

    /** TRUE if this map is a user map, false otherwise. */
    public boolean userMap;

    /**
     * Not serialized; toString only reports whether it is set.
     */
    public AiDistanceFiles distancesResource;

    /**
     * Not serialized; getPlayerCount halves it.
     */
    public int maxPlayers;

    /**
     * Written first by writeTo and checked by expectInt in readFrom before anything else is read.
     */
    private static final int SERIALIZATION_MAGIC1 = 0x778899AA;

    /**
     * The transient fields are not part of the binary layout; the private constructor sets
     * cachedIndex to -1, while the no-arg constructor leaves it 0.
     */
    public transient boolean isCached;
    
    public transient short cachedIndex;

    /* construction/initialization */

    public MapInfo() { }

    /**
     * A server id of -1 makes isLocal true and userMap false, so the map gets score 2000 and is
     * matched by file.
     */
    public static MapInfo createLocal(final String name, final String file) {
        return new MapInfo(-1, name, file);
    }

    /**
     * A known map keeps its fields, and its name is replaced only by a non-empty name, assigned
     * directly, so setName's first-letter changes are skipped. An unknown id gets a new instance
     * with an empty file.
     */
    public static MapInfo getOrCreate(final int sId, final String name) {
        MapInfo mi = LevelRegistry.getLevelById(sId);
        if (mi != null) {
            if (name != null && name.length() > 0) {
                mi.name = name;
            }
        } else {
            mi = new MapInfo(sId, name, /*fileName=*/"");
        }
        return mi;
    }

    public GameMap.MapSize getSizeCategory() { return size; }
    public String describeBasic() { return describe(/*flags=*/true, /*theme=*/false, /*name=*/true); }
    public String describeWithTheme() { return describe(/*flags=*/true, /*theme=*/true, /*name*/false); }
    public String describeAll() { return describe(/*flags=*/true, /*theme=*/true, /*name*/true); }
    public boolean isLocal() { return serverId == -1; }
    public void clampTheme() {
        // A theme ordinal at or above the theme count is wrapped by modulo. For example, with 4
        // themes, ordinal 6 becomes 2 and ordinal 4 becomes 0.
        if (theme.ordinal() >= BuildConfig.themeCount) {
            theme = MapTheme.clampedOf(theme.ordinal() % BuildConfig.themeCount);
        }
    }

    /**
     * Integer halving, so maxPlayers 5 gives 2.
     */
    public int getPlayerCount() {
        final int n = maxPlayers;
        return n/2;
    }
    @Override
    public void readFrom(final ByteArrayReader in) {
        expectInt(in, SERIALIZATION_MAGIC1);

        byte v = in.readByte();
        // Only layout version 2 is accepted; any other byte stops the read with a
        // RuntimeException.
        if (v != 2) throw new RuntimeException();

        name = in.readUTF();
        v = in.readByte();

        // Bits 0 to 3 are booleans and bits 4 to 6 are the size ordinal. For example v = 0x35 sets
        // userMap and hasDistances and gives size ordinal 3.
        userMap = (v & 1) != 0;
        isPrivate = (v & 2) != 0;
        hasDistances = (v & 4) != 0;
        type = (v & 8) != 0 ? GameMap.MapType.SCENARIO : GameMap.MapType.MAP;
        size = GameMap.MapSize.values()[(v >> 4) & 7];

        // The theme index is not clamped here, unlike setTheme.
        theme = MapTheme.fromIndex(in.readByte());
        serverId = in.readInt();
        file = in.readUTF();

        authorId = in.readInt();
        country = in.readUTF();
        author = in.readUTF();

        // Read as a short and widened, matching the narrowing cast in writeTo.
        score = in.readShort();
        revision = in.readInt();

        ratingSum = in.readShort();
        ratingCount = in.readShort();
    }

    public String describe(final boolean includeFlags, final boolean includeTheme, final boolean includeName) {
        final MarkupBuilder b = new MarkupBuilder();
        if (includeFlags) {
            // The last argument tells the mark whether a theme or name follows it, and appendLabel
            // is told the same about the name.
            b.appendOutcomeMark(hasDistances, isPrivate, includeTheme|includeName);
        }

        if (includeTheme) {
            b.appendLabel(theme, includeName);
        }

        if (includeName) {
            b.appendString(name);
        }
        return b.toString();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;

        // Subclasses never equal a MapInfo. Both sides must agree on userMap before the server id
        // or file is compared.
        if (obj == null || MapInfo.class != obj.getClass()) return false;
        final MapInfo that = (MapInfo) obj;

        if (this.userMap != that.userMap) return false;
        return userMap ? (this.serverId == that.serverId) : this.file.equals(that.file);
    }

    public MapTheme getTheme() {
        return theme;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal maps hash alike.
        int result = (userMap ? 1 : 0);
        result = 31 * result + (userMap ? serverId : file.hashCode());
        return result;
    }

    /**
     * Copies id, name, score and country from the player; authorPlayer must not be null.
     */
    public void copyPlayerInfo(final Player authorPlayer) {
        this.authorId = authorPlayer.id;
        this.author = authorPlayer.name;
        this.score = authorPlayer.score;
        this.country = authorPlayer.country;
    }

    /**
     * A null name becomes empty, and a leading lowercase letter is upper-cased. A leading '0'
     * becomes the letter 'O', so "river" gives "River" and "0asis" gives "Oasis".
     */
    public void setName(String name) {
        if (name == null) name = "";
        if (name.length() > 0) {
            final char ch = name.charAt(0);
            if (Character.isLowerCase(ch)) {
                name = Character.toUpperCase(ch) + name.substring(1);
            } else if (ch == '0') {
                name = 'O' + name.substring(1);
            }
        }
        this.name = name;
    }

    @Override
    public String toString() {
        String msg = (isLocal() ? "Local" : "Online") + "Map name:" + name;
        msg += ", userMap:" + userMap;
        if (serverId != -1) {
            msg += ", serverId:" + serverId;
        }
        if (!"".equals(file)) {
            msg += ", file:" + file;
        }
        if (author != null) {
            msg += ", author:" + author;
        }
        if (size != null) {
            msg += ", size:" + size;
        }
        if (type != GameMap.MapType.MAP) {
            msg += ", type:" + type;
        }
        if (distancesResource != null) {
            msg += ", distancesResource:Yes";
        }
        return msg;
    }

    /**
     * Copies into a new array of exact size; a null list gives the shared EMPTY array.
     */
    public static MapInfo[] toArray(final ArrayList<MapInfo> a) {
        MapInfo[] result = MapInfo.EMPTY;
        if (a != null) {
            result = new MapInfo[a.size()];
            a.toArray(result);
        }
        return result;
    }

    @Override
    public int compareTo(final MapInfo that) {
        // Maps that are not user maps first, then user maps.
        final int userMapCmp = (this.userMap ? 1 : 0) - (that.userMap ? 1 : 0);
        if (userMapCmp != 0) return userMapCmp;

        if (this.userMap) {
            // User maps order by server id; other maps order by their file path.
            return this.serverId - that.serverId;
        } else {
            return this.file.compareTo(that.file);
        }
    }

    private MapInfo(final int serverId, final String name, final String file) {
        this.serverId = serverId;
        this.setName(name);

        // A map counts as a user map only when it has a server id that LevelRegistry does not
        // list.
        this.userMap = serverId != -1 && !LevelRegistry.hasLevelId(serverId);
        this.file = file;
        this.authorId = 0;
        // User maps start with score -1 and other maps with 2000.
        this.score = userMap ? -1 : 2000;
        this.theme = MapTheme.first();
        cachedIndex = -1;
    }

    public boolean matchesSize(final GameMap.MapSize s) {
        // ALL matches every map; s must not be null.
        return s.equals(GameMap.MapSize.ALL) || this.size.equals(s);
    }

    @Override
    public void writeTo(final ByteArrayWriter out) {
        out.writeInt(SERIALIZATION_MAGIC1);

        byte v = 2;
        out.writeByte(v);
        out.writeUTF(name);

        v = 0;
        v |= userMap ? 1 : 0;
        v |= isPrivate ? 2:0;
        v |= hasDistances ? 4:0;
        v |= (type == GameMap.MapType.SCENARIO ? 8 : 0);
        // The size ordinal is masked to three bits and shifted into bits 4 to 6, matching
        // readFrom.
        v |= (size.ordinal() & 7) << 4;
        out.writeByte(v);

        out.writeByte((byte) theme.ordinal());
        out.writeInt(serverId);
        out.writeUTF(file);

        out.writeInt(authorId);
        out.writeUTF(country);
        out.writeUTF(author);

        // Score is narrowed to 16 bits.
        out.writeShort((short) score);
        out.writeInt(revision);

        out.writeShort(ratingSum);
        out.writeShort(ratingCount);
    }

    /**
     * Removes only the first user map whose server id matches and returns a new array one shorter.
     * With no match it returns the same array, and non-user maps are never removed.
     */
    public static MapInfo[] removeById(MapInfo[] maps, final int serverId) {
        for (int i = 0; i < maps.length; i++) {
            final MapInfo mi = maps[i];
            if (!mi.userMap || mi.serverId != serverId) continue;

            // The sole entry matched, so the loop ends on the empty array and the method returns
            // EMPTY at the end.
            if (maps.length == 1) {
                maps = EMPTY;
            } else {
                final MapInfo[] tmp = new MapInfo[maps.length - 1];
                // Counts the entries after index i. With length 4 and a match at 1, one entry is
                // copied from before the match and two from after it.
                final int bytesLeft = maps.length-i-1;
                System.arraycopy(maps, 0, tmp, 0, i);
                if (bytesLeft > 0) {
                    System.arraycopy(maps, i+1, tmp, i, bytesLeft);
                }
                maps = tmp;
                return maps;
            }
        }
        return maps;
    }

    public void setTheme(final MapTheme theme) {
        this.theme = theme;
        // Wraps any theme whose ordinal is beyond the configured theme count.
        clampTheme();
    }

    /** Adds the given map information into the set, replacing a user map with the same server id.  */
    public static MapInfo[] addMap(MapInfo[] maps, final MapInfo mi) {
        // Local maps are never added, and the array comes back unchanged. A match is replaced
        // inside the caller's own array, which is then returned.
        if (!mi.isLocal()) {
            for (int i = 0; i < maps.length; i++) {
                MapInfo m = maps[i];
                if (!m.userMap || m.serverId != mi.serverId) continue;

                maps[i] = mi;
                return maps;
            }
            // Just insert it
            final MapInfo[] tmp = new MapInfo[maps.length+1];
            // No match was found, so the map goes at the end of a copy one longer.
            System.arraycopy(maps, 0, tmp, 0, maps.length);
            tmp[tmp.length-1] = mi;
            maps = tmp;
        }

        return maps;
    }

    public void setSize(final GameMap.MapSize gmt) {
        this.size = gmt;
    }

}
