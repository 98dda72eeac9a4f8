/*
 * When applied, replaces one player's skills with a list of allowed unit types. `groupIndex` picks
 * the player from the mission's players array, and an out-of-range index makes `apply` do nothing.
 * The stored form is a count byte, one ordinal byte per type, then the group index as one byte.
 */
package calnenix.constraint;

import java.util.ArrayList;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.game.session.Game;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;
import calnenix.ai.bot.PlayerState;

public class ActionAllowedUnits extends Action {
    private UnitData.UnitType[] allowedUnits;
    private int groupIndex;

    public ActionAllowedUnits(UnitData.UnitType[] units, int groupIndex) {
        allowedUnits = units;
        this.groupIndex = groupIndex;
    }

    @Override
    ActionType getType() {
        return ActionType.ALLOWED_UNITS;
    }

    public UnitData.UnitType[] getAllowedUnits() {
        return allowedUnits;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setAllowedUnits(UnitData.UnitType[] allowedUnits) {
        this.allowedUnits = allowedUnits;
    }

    @Override
    Action copy() {
        ActionAllowedUnits a = new ActionAllowedUnits(allowedUnits, groupIndex);
        return a;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    @Override
    public void apply(Game game) {
        Mission state = game.missionState;

        // This guard covers negative indices as well as indices past the end of `players`.
        if (groupIndex < 0 || groupIndex >= state.players.length) {
            return;
        }

        PlayerState player = state.players[groupIndex];

        // Only groups after the first call `resize`, passing the allowed-unit count for all three
        // arguments. Group 0 skips it.
        if (groupIndex > 0) {
            state.resize(allowedUnits.length, allowedUnits.length, allowedUnits.length);
        }

        // The old skills list is discarded rather than cleared, so any other reference to it keeps
        // the previous skills.
        player.skills = new ArrayList<>(allowedUnits.length);
        player.addSkills(allowedUnits);
    }

    @Override
    public void readFrom(ByteArrayReader r) {
        super.readFrom(r);
        // Masking with `0xFF` reads the count as 0 to 255, matching the limit `writeTo` enforces.
        int length = r.readByte() & 0xFF;
        UnitData.UnitType[] types = UnitData.UnitType.values();
        ArrayList<UnitData.UnitType> units = new ArrayList<>(length);

        for (int i = 0; i < length; i++) {
            // Each ordinal is a signed byte. Values outside the enum, such as 0xFF read as -1, are
            // skipped, so the array can end up shorter than the stored count.
            int ordinal = r.readByte();

            if (ordinal >= 0 && ordinal < types.length) {
                units.add(types[ordinal]);
            }
        }

        allowedUnits = units.toArray(new UnitData.UnitType[0]);

        // The index is read as a signed byte, so a stored value above 127 comes back negative, and
        // `apply` then ignores it.
        this.groupIndex = r.readByte();
    }

    @Override
    public void writeTo(ByteArrayWriter w) {
        super.writeTo(w);

        // The count is written as a single byte, so anything above 255 cannot be represented and
        // is rejected before any of the list is written.
        if (allowedUnits.length > 255) {
            throw new RuntimeException("unsupported length for allowedUnits");
        }

        w.writeByte((byte) allowedUnits.length);

        for (UnitData.UnitType type : allowedUnits) {
            w.writeByte((byte) type.ordinal());
        }

        w.writeByte((byte) groupIndex);
    }

    @Override
    public String toString() {
        return "ActionAllowedUnits";
    }
}
