package calnenix.maps.editor.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import calnenix.maps.editor.sprite.MapEditSprite.Brush;
import calnenix.model.unit.UnitType;
import calnenix.scene.dialog.ConfirmationDialogScene;
import tbs.scene.widget.Sprite2;

public class MapDrawTest {

    /**
     * Terrain and unit brushes paint the cells tapped; painting at the edge grows the map; the
     * shift pad moves everything one column right; the properties dialog sets the player count and
     * the credits a base gives.
     */
    @Test
    public void drawShiftAndSetProperties() throws Exception {
        EditorSession s = EditorSession.open();
        MapMenuDialogScene menu = s.openMenu();
        s.tap(s.button(menu, 1195));
        s.tap(s.waitFor(ConfirmationDialogScene.class).confirmButton);
        s.waitFor(MapEditorScene.class);

        s.tap(s.brush(Brush.createTileBrush(16)));
        s.tapCell(1, 1);
        s.tap(s.brush(Brush.createUnitBrush(UnitType.UNIT2.ordinal())));
        s.tapCell(2, 2);
        // a tile near the bottom right corner of the 10x10 map
        s.tap(s.brush(Brush.createTileBrush(1)));
        s.tapCell(9, 9);
        assertEquals("[12, 12]", s.game.call(() -> size(s)).toString());
        List<String> drawn = s.game.call(() -> EditorSession.contents(s.editor.getMap()));
        assertTrue(drawn.toString(), drawn.contains("tile 16 at 1,1") && drawn.contains("UNIT2 of 0 at 2,2")
                && drawn.contains("tile 1 at 9,9"));

        s.tap(s.button(s.openMenu(), 1389));
        ShiftMapDialogScene shift = s.waitFor(ShiftMapDialogScene.class);
        // the pad's buttons in order: up, left, right, down
        s.tap(padButtons(s, shift).get(2));
        List<String> shifted = s.game.call(() -> EditorSession.contents(s.editor.getMap()));
        assertTrue(shifted.toString(), shifted.contains("tile 16 at 2,1") && shifted.contains("UNIT2 of 0 at 3,2")
                && shifted.contains("tile 1 at 10,9"));
        // with the plain tile the unit brush put under the unit
        assertEquals(4, shifted.size());
        tapOutside(s);
        s.waitFor(MapEditorScene.class);

        s.tap(s.button(s.openMenu(), 681));
        MapPropertiesDialogScene properties = s.waitFor(MapPropertiesDialogScene.class);
        // one step on: from 2 players to 3, and from 50 credits a base to 75
        s.tap(properties.themeSelector.get(2));
        s.tap(((SelectBox) field(properties, "rowsSelector")).get(2));
        s.tap(properties.confirmButton);
        s.waitFor(MapEditorScene.class);
        assertEquals(3, (int) s.game.call(() -> s.editor.getMap().getMaxPlayers()));
        assertEquals(75, (int) s.game.call(() -> s.editor.getMap().creditsPerBase));
        assertEquals("[12, 12]", s.game.call(() -> size(s)).toString());
        assertEquals(shifted, s.game.call(() -> EditorSession.contents(s.editor.getMap())));
    }

    private static List<Integer> size(EditorSession s) {
        List<Integer> size = new ArrayList<Integer>();
        size.add(s.editor.getMap().getColumns());
        size.add(s.editor.getMap().getRows());
        return size;
    }

    private static List<LabeledButton> padButtons(EditorSession s, ShiftMapDialogScene scene) throws Exception {
        List<LabeledButton> buttons = new ArrayList<LabeledButton>();
        for (Sprite2 sprite : s.sprites(scene)) {
            if (sprite instanceof LabeledButton && sprite.getParent().getLayout() instanceof tbs.scene.layout.GridLayout) {
                buttons.add((LabeledButton) sprite);
            }
        }
        return buttons;
    }

    private static void tapOutside(EditorSession s) throws Exception {
        s.tapAt(10, 2900);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
