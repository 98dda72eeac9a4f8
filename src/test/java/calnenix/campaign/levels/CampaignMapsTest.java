package calnenix.campaign.levels;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import calnenix.HeadlessGame;
import calnenix.ai.bot.Mission;
import calnenix.city.view.Tile;
import calnenix.city.view.GameMap;
import calnenix.city.view.LevelRegistry;
import calnenix.constraint.Trigger;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.BoardUnit;

/**
 * Every campaign mission fits the map it opens: its units stand inside the map on cells they may
 * enter (the move cost rule of MoveCalculator.canUnitEnter), its bases on cells the game counts
 * as bases (BuildingRegistry.collectTiles), and every cell its triggers name lies inside the map. A map
 * made for a mission holds no other base: none the computer could take to build from.
 */
public class CampaignMapsTest {

    @Test
    public void everyMissionsUnitsBasesAndTriggerCellsFitItsMap() throws Exception {
        HeadlessGame app = HeadlessGame.start();
        List<String> misfits = app.call(() -> {
            List<String> found = new ArrayList<String>();
            // -1 and -2 are the two missions outside the campaign's list
            for (int index = -2; index < 30; index++) {
                Mission mission = CampaignManager.createLevelWithDifficulty(index);
                GameMap map = LevelRegistry.open(mission);
                String name = "mission " + index + " on " + mission.mapId + ": ";
                for (int p = 0; p < mission.players.length; p++) {
                    for (BoardPosition base : mission.players[p].getPositions()) {
                        Tile cell = cellAt(map, base);
                        if (cell == null || !cell.terrain.canTransport) {
                            found.add(name + "base of player " + p + " at " + base);
                        }
                    }
                    for (BoardUnit unit : mission.players[p].units) {
                        Tile cell = cellAt(map, unit.position);
                        if (cell == null || cell.terrain.getMoveInfo(unit.unit.type).endX == 99) {
                            found.add(name + unit.unit.unitType + " of player " + p + " at " + unit.position);
                        }
                    }
                }
                List<BoardPosition> named = new ArrayList<BoardPosition>();
                for (Trigger trigger : mission.getScript().getTriggers()) {
                    List<Object> parts = new ArrayList<Object>(trigger.constraints);
                    parts.addAll(trigger.actions);
                    for (Object part : parts) {
                        for (BoardPosition cell : cellsOf(part)) {
                            named.add(cell);
                            if (cellAt(map, cell) == null) {
                                found.add(name + part.getClass().getSimpleName() + " names " + cell);
                            }
                        }
                    }
                }
                // a mission's own map holds no base the mission neither gives nor names
                for (int x = 0; x < map.width && mission.mapId.endsWith(".map"); x++) {
                    for (int y = 0; y < map.height; y++) {
                        BoardPosition cell = BoardPosition.get(x, y);
                        if (map.getTile(x, y).terrain.canTransport && !named.contains(cell) && !isMissionBase(mission, cell)) {
                            found.add(name + "base at " + cell + " the mission does not use");
                        }
                    }
                }
            }
            return found;
        });
        assertEquals(String.join("\n", misfits), 0, misfits.size());
    }

    private static boolean isMissionBase(Mission mission, BoardPosition cell) {
        for (int p = 0; p < mission.players.length; p++) {
            if (mission.players[p].getPositions().contains(cell)) {
                return true;
            }
        }
        return false;
    }

    private static Tile cellAt(GameMap map, BoardPosition p) {
        return p.x < 0 || p.y < 0 || p.x >= map.width || p.y >= map.height ? null : map.getTile(p.x, p.y);
    }

    /** The cells a trigger's constraint or action holds (INVALID and other unset cells left out). */
    private static List<BoardPosition> cellsOf(Object part) throws IllegalAccessException {
        List<BoardPosition> cells = new ArrayList<BoardPosition>();
        for (Class<?> c = part.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() == BoardPosition.class && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    BoardPosition cell = (BoardPosition) field.get(part);
                    if (cell != null && cell.x >= 0 && cell.y >= 0) {
                        cells.add(cell);
                    }
                }
            }
        }
        return cells;
    }
}
