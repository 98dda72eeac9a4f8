/*
 * Holds a player's id, name, country code and 64-bit rights mask, and converts them to and from a
 * comma-separated text form, a binary form and other instances. Every rights query goes through
 * hasAllRights, a mask test, and the has* aliases all call hasRights. equals and hashCode use the
 * numeric id alone. After text parsing, data for the logged-in player is taken from the canvas's
 * copy.
 */
package calnenix.game.session;

import app.util.text.StringUtils;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import calnenix.audio.Country;
import calnenix.audio.UiFactory;
import calnenix.reward.shop.ShopItem2;

/**
 * Identifies a player by id, name, country and access rights.
 */
public class PlayerInfo extends ByteSerializer implements Marker {

    // ---------- static

    static private boolean hasAllRights(long accessRights, long toCheck) {
        // Every requested bit must be set, and an empty mask is never granted. With rights 0b110,
        // a toCheck of 0b010 gives true, 0b011 gives false and 0 gives false.
        return toCheck != 0L && (accessRights & toCheck) == toCheck;
    }

    public static boolean isPositiveId(int id) {
        return id > 0;
    }

    // ----------- object data

    public String country;
    public int id;
    public String name;
    public long accessRights;
    /**
     * Shared default with id 0, an empty name, a null country and no rights.
     */
    public static final PlayerInfo NONE = new PlayerInfo();

    public boolean accept(ShopItem2 item) {
        return item.isAllowedBy(this);
    }

    public boolean owns(ShopItem2 item) {
        return accept(item);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlayerInfo)) {
            return false;
        }
        return this.id == ((PlayerInfo) o).id;
    }

    public boolean hasAdminRights() {
        return hasRights(2L) || hasRights(1L) || hasRights(65536L) || hasRights(8796093022208L);
    }

    public boolean hasModRights() {
        return hasRights(32L) || hasRights(256L);
    }

    {
        this.id = 0;
        this.name = "";
    }

    public final Country getCountry() {
        return Country.getCountry(this.country);
    }

    public final Integer getId() {
        return this.id;
    }

    public final boolean hasValidId() {
        return isPositiveId(this.id);
    }

    /**
     * Fields are read in the order id, country, rights, name. Missing fields become "" or 0, and
     * an unparsable id or rights value becomes 0. Example: "42,DE,3,Ann" gives id 42, country DE,
     * rights 3, name Ann; "42" alone leaves country and name empty.
     */
    public PlayerInfo parseFrom(String rawData) {
        String[] split = StringUtils.splitLimit(rawData, ',', 4);
        if (split.length == 1 && split[0].length() == 0) {
            this.id = 0;
            this.country = null;
            this.accessRights = 0;
            this.name = "";
        }
        this.id = StringUtils.parseInt(split[0], 0);
        this.country = split.length < 2 ? "" : split[1];
        this.accessRights = split.length < 3 ? 0 : StringUtils.parseLongOrDefault(split[2], 0);
        this.name = split.length < 4 ? "" : split[3];
        // If the id matches the logged-in player, that player's name, country and rights replace
        // the parsed ones.
        refreshFromLoggedPlayer();
        return this;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    @Override
    public void readFrom(final ByteArrayReader dis) {
        this.id = dis.readInt();
        this.name = dis.readUTF();
        this.country = dis.readUTF();
        // The mask is widened without sign extension, so the marker appears as bit 31.
        this.accessRights = dis.readInt() & 0xffffffffL;
        // the sign bit of the first int marks that a second int with the upper rights follows
        if ((this.accessRights & 0x80000000L) != 0) {
            // The marker bit is removed, then the second int fills bits 32 to 63; a second int of
            // 1 sets bit 32.
            this.accessRights -= 0x80000000L;
            this.accessRights |= (((long) dis.readInt()) << 32L);
        }
    }

    /**
     * Ids 1 and 2 are positive but do not count as real players.
     */
    public boolean isRealPlayer() {
        return id > 2;
    }

    public boolean isOwner() {
        return hasRights(2L);
    }

    public boolean isSupporter() {
        return hasRights(8796093022208L) || hasRights(2L);
    }

    public boolean isSiteAdmin() {
        return hasRights(1L);
    }

    public void refreshFromLoggedPlayer() {
        final PlayerInfo loggedIn = UiFactory.getCanvas().loggedPlayer;
        if (this.id == loggedIn.id) {
            this.name = loggedIn.name;
            this.country = loggedIn.country;
            this.accessRights = loggedIn.accessRights;
        }
    }

    public boolean hasRights(long toCheck) {
        return hasAllRights(this.accessRights, toCheck);
    }

    @Override
    public String toString() {
        if (this.id == 0) {
            return "{id=0}";
        }
        return "{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", country='" + country + '\'' +
                ", accessRights='" + accessRights + '\'' +
                '}';
    }

    public void copyFrom(PlayerInfo playerInfo) {
        this.id = playerInfo.id;
        this.name = playerInfo.name;
        this.country = playerInfo.country;
        this.accessRights = playerInfo.accessRights;
    }

    @Override
    public void writeTo(ByteArrayWriter dos) {
        dos.writeInt(this.id);
        dos.writeUTF(this.name);
        // A null country is written as "UW", so it reads back as that code rather than null.
        dos.writeUTF(this.country == null ? "UW" : this.country);
        // Rights that fit in 32 bits take one int. Otherwise the low int is written with bit 31
        // set as a marker and the high half follows; rights (1L << 32) | 5 write 0x80000005 and
        // then 1.
        int secondaryRights = (int) (this.accessRights >>> 32L);
        if (secondaryRights == 0) {
            dos.writeInt((int) this.accessRights);
        } else {
            dos.writeInt((int) (this.accessRights | 0x80000000L));
            dos.writeInt(secondaryRights);
        }
    }

    public boolean hasFlag(long toCheck) {
        return hasRights(toCheck);
    }

    public boolean hasAccessRight(long toCheck) {
        return hasRights(toCheck);
    }

    public boolean hasPermission(long toCheck) {
        return hasRights(toCheck);
    }

    public boolean hasItem(long toCheck) {
        return hasRights(toCheck);
    }

    public boolean hasRight(long toCheck) {
        return hasRights(toCheck);
    }

    public boolean hasFeature(long toCheck) {
        return hasRights(toCheck);
    }

    public boolean hasPrivilege(long toCheck) {
        return hasRights(toCheck);
    }

    public boolean isRegistered() {
        return isRealPlayer();
    }
}
