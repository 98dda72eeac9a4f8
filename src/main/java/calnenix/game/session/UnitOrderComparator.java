/*
 * Singleton comparator that orders encodable items by race and then by unit type, both taken from
 * the UnitData looked up by each item's code.
 */
package calnenix.game.session;

import java.util.Comparator;

public class UnitOrderComparator implements Comparator<Encodable> {

    private static UnitOrderComparator instance;

    private UnitOrderComparator() {
    }

    public static UnitOrderComparator getInstance() {
        if (instance == null) {
            instance = new UnitOrderComparator();
        }
        return instance;
    }

    @Override
    public int compare(Encodable o1, Encodable o2) {
        // The code is narrowed to short before the lookup, so codes outside the short range wrap.
        UnitData unitData1 = UnitData.getUnitById((short) o1.getCode());
        UnitData unitData2 = UnitData.getUnitById((short) o2.getCode());
        // Ordinals are subtracted: race ordinals 2 and 0 give 2, which sorts the first item after
        // the second; equal races fall through to unit type.
        int delta = unitData1.race.ordinal() - unitData2.race.ordinal();
        if (delta == 0) {
            delta = unitData1.unitType.ordinal() - unitData2.unitType.ordinal();
        }
        return delta;
    }
}
