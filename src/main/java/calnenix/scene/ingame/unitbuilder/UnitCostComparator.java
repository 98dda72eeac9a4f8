/*
 * Orders units ascending by getHealth() through SortedLists.compareFloat, and UnitBuilderPanel
 * uses it to sort its button row.
 */
package calnenix.scene.ingame.unitbuilder;

import java.util.Comparator;

import app.collections.SortedLists;
import calnenix.game.session.UnitData;

class UnitCostComparator implements Comparator<UnitData> {

    final UnitBuilderPanel panel;

    UnitCostComparator(UnitBuilderPanel panel) {
        this.panel = panel;
    }

    @Override
    public int compare(UnitData t1, UnitData t2) {
        return SortedLists.compareFloat(t1.getHealth(), t2.getHealth());
    }
}
