/*
 * Orders terrain types by the sum of startX and startY in the CompactUnitData that each terrain
 * returns for the fixed unit. Negating the compareFloat result reverses that helper's order.
 */
package calnenix.scene.ingame.unitbuilder;

import java.util.Comparator;

import app.collections.SortedLists;
import calnenix.game.session.CompactUnitData;
import calnenix.game.session.UnitData;
import calnenix.city.view.TerrainType;

// Sorts by the summed values for the unit, highest first.
class TerrainStatsComparator implements Comparator<TerrainType> {

    final UnitData unitData;
    final TerrainStatsPanel panel;

    TerrainStatsComparator(TerrainStatsPanel terrainStatsPanel, UnitData unitData) {
        this.panel = terrainStatsPanel;
        this.unitData = unitData;
    }

    @Override
    public int compare(TerrainType terrain1, TerrainType terrain2) {
        // statsFor is called twice for each comparison, once per terrain, so a sort makes many
        // such calls over a list.
        return -SortedLists.compareFloat(sumStats(terrain1.statsFor(unitData)), sumStats(terrain2.statsFor(unitData)));
    }

    private int sumStats(CompactUnitData data) {
        return data.startX + data.startY;
    }
}
